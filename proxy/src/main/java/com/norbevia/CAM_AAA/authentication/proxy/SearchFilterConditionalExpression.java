package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchFilterConditionalExpression;

/** < remarks >
  * 	INTERNAL class implementing an Search Filter Conditional Expression.
  * < /remarks >
  */
class SearchFilterConditionalExpression implements ISearchFilterConditionalExpression {

    private String          m_operator;
    private ISearchFilter[] m_filters;

    /** < summary >
      * 	The constructor.
      *     
      *		< param name="theOperator" > an operator< /param >
      *		< param name="theSearchFilters" > an array of two search filters< /param >
      * < /summary >
      */
    public SearchFilterConditionalExpression (String theOperator, ISearchFilter[] theSearchFilters) {
		// The array is stored as given and getFilters returns that same array; callers in this
		// package always pass two elements.
		m_operator = theOperator;
		m_filters  = theSearchFilters;
	}

    /** < summary >
      * 	Returns the operator.
      * < /summary >
      */
    public String getOperator() {
		return m_operator;
	}

    /** < summary >
      * 	Returns the filters.
      * < /summary >
      */
    public ISearchFilter[] getFilters() {
		return m_filters;
	}

    /** < summary >
      * 	Returns the filter type.
      * < /summary >
      */
    public int getSearchFilterType() {
		return ISearchFilter.ConditionalExpression;
	}

    /** < summary >
      * 	Returns the predicate type.
      * < /summary >
      */
	public int getPredicateType() {
		// The predicate type uses the same code as the filter type.
		return ISearchFilter.ConditionalExpression;
	}
}

package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchFilterRelationExpression;

/** < remarks >
  * 	INTERNAL class implementing a Search Filter Expression.
  * < /remarks >
  */
class SearchFilterRelationalExpression implements ISearchFilterRelationExpression {

    private String          m_operator;
    private String          m_propertyName;
    private String          m_constraint;

    /** < summary >
      * 	The constructor.
      *     
      *		< param name="theOperator" >an operator< /param >
      *		< param name="thePropertyName" >filter property< /param >
      *		< param name="theConstraint" >constraint< /param >
      * < /summary >
      */
    public SearchFilterRelationalExpression 
                        (
                            String theOperator, 
                            String  thePropertyName, 
                            String  theConstraint
                        ) {
		// The operator is one of =, !=, <, <=, > or >=, or an empty string when none matched. For
		// node tests it is always "=".
		m_operator = theOperator;
		// Attribute names keep their leading '@', while node tests use XmlTag.ObjectClass.
		m_propertyName = thePropertyName;
		m_constraint = theConstraint;
	}

    /** < summary >
      * 	Returns the operator.
      * < /summary >
      */
    public String getOperator() {
		return m_operator;
	}

    /** < summary >
      * 	Returns the property name.
      * < /summary >
      */
    public String getPropertyName() {
		return m_propertyName;
	}

    /** < summary >
      * 	Returns the property constraint.
      * < /summary >
      */
    public String getConstraint() {
		return m_constraint;
	}

    /** < summary >
      * 	Returns the filter type.
      * < /summary >
      */
    public int getSearchFilterType() {
		return ISearchFilter.RelationalExpression;
	}
}

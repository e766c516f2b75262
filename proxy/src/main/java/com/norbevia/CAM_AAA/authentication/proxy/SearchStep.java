package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchStep;

/** < remarks >
  * 	INTERNAL class representing an ISearchStep.
  * < /remarks >
  */
class SearchStep implements ISearchStep {

    private int m_axis;
    private ISearchFilter m_filter;

    /** < summary >
      * 	The constructor.
      *     
      *		< param name="theAxis" >The axis code.< /param >
      *		< param name="theFilter" >The predicate, can be null.< /param >
      * < /summary >
      */
    public SearchStep (int theAxis, ISearchFilter theFilter) {
		// The parser passes one of the SearchAxis values Child, Descendent, DescendentOrSelf,
		// Parent or Self.
		m_axis = theAxis;
		m_filter = theFilter;
	}

    /** < summary >
      * 	the axis.
      * < /summary >
      */
    public int getAxis() {
		return m_axis;
	}

    /** < summary >
      * 	The predicate.
      * < /summary >
      */
    public ISearchFilter getPredicate() {
		return m_filter;
	}
}

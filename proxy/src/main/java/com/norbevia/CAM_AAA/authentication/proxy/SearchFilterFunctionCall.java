package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchFilterFunctionCall;

/** < remarks >
  * 	INTERNAL class implementing a Search Filter Function Call.
  * < /remarks >
  */
class SearchFilterFunctionCall implements ISearchFilterFunctionCall {

    private String      m_functionName;
    private String[]    m_parameters;

    /** < summary >
      * 	The constructor.
      *     
      *		< param name="theFunctionName" > function name< /param >
      *		< param name="theParameters" > function parameters, if any< /param >
      * < /summary >
      */
    public SearchFilterFunctionCall (String theFunctionName, String[] theParameters) {
		m_functionName = theFunctionName;
		// This is null when the call had no parameters. Quoted values are stored unquoted, while
		// attribute names keep their '@'.
		m_parameters = theParameters;
	}

    /** < summary >
      * 	Returns the function name.
      * < /summary >
      */
    public String getFunctionName() {
		return m_functionName;
	}

    /** < summary >
      * 	Returns the parameters.
      * < /summary >
      * < returns >A string array or null.< /returns >
      */
    public String[] getParameters() {
		return m_parameters;
	}

    /** < summary >
      * 	Returns the filter type.
      * < /summary >
      */
    public int getSearchFilterType() {
		return ISearchFilter.FunctionCall;
	}
}

package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISearchExpression;
import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchStep;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.util.XMLChar;

/** < remarks >
  * 	INTERNAL class.  Parses a simple search expression and creates
  * 		an ISearchExpression.
  * < /remarks >
  */
class SearchExpression implements ISearchExpression {

    /**
     * Null until a CAMID(...) prefix has been parsed; the constructor either fills it or throws.
     */
    private String    m_namespaceID = null;
    private String    m_objectID    = null;
    /**
     * Steps in the order they appear in the path; a CAMID(...) with nothing after it holds a
     * single self step.
     */
    private Stack     m_steps       = new Stack();

    /** < summary >
      * 	The constructor.
      *
      *		< param name="theSearchExpression" / >
      * < /summary >
      * < exception cref="UnrecoverableException" > If the search expression is ill-formed.< /exception >
      */
    public SearchExpression (String theSearchExpression) throws UnrecoverableException
	{
		// All parsing happens here, so a constructed instance always holds a fully parsed
		// expression.
		parseExpression (theSearchExpression);
	}

    /** < summary >
      * 	Returns the namespace ID of the root level. If the CAMID
      *     function specifies a CAM ID, only the namespace ID part
      *     is returned.
      * < /summary >
      */
    public String getNamespaceID() {
		return m_namespaceID;
	}

    /** < summary >
      * 	Returns the object ID of the root level. If there's no
      *     CAM ID, null is returned.
      * < /summary >
      */
    public String getObjectID() {
       return m_objectID;
	}

    /** < summary >
      * 	Returns the path steps of the search expression.
      * < /summary >
      */
    public ISearchStep[] getSteps() {

		// Callers get null, not an empty array, when there are no steps.
		if (m_steps.isEmpty()) return null;

		ISearchStep[] array = new ISearchStep [m_steps.size()];
		return (ISearchStep[]) m_steps.toArray (array);
	}

	/** < summary >
	  * 	Skip blanks.
	  *
	  *		< param name="theString" / >
	  *		< param name="startPos" / >
	  * < /summary >
	  * < returns >End position.< /returns >
	  */
	private static int skipWhitespaces (String theString, int startPos) {
		int pos;
		// Only the space character is skipped; tabs and newlines stop the scan, unlike
		// getEndOfToken, which uses XMLChar.isSpace.
		for (pos = startPos; (pos < theString.length()) && (theString.charAt (pos) == ' '); pos++);
		return pos;
	}

    /** < summary >
      * 	Parse a quoted string and return the value and the end position in the input string.
      * 
      *		< param name="theString" / >
      *		< param name="theStartPos" / >
      *		< param name="theValue" / >
      * < /summary >
      * < returns >End position.< /returns >
      */
    private static int parseQuotedValue 
            (
                String      theString, 
                int         theStartPos,
                StringBuffer    theValue
            ) throws UnrecoverableException {
		int currentPos = theStartPos;
		theValue.setLength (0);
		int pos = skipWhitespaces (theString, currentPos);

		// skipWhitespaces never returns less than its start position, so this only fires when the
		// value starts at column 0.
		if (pos <= 0) {
			throw new UnrecoverableException ("Internal Error",
								"Invalid search filter '" + 
								theString + 
								"'. Parsing error near column " + currentPos);
		}
		currentPos = pos;

		// Four quote styles are accepted: ', &apos;, " and &quot;. Inside each, a doubled
		// delimiter stands for one literal delimiter.
		if (theString.charAt (currentPos) == '\'') {
			boolean done = false;
			currentPos += 1;
			do {
				pos = theString.indexOf ('\'', currentPos);
				if (pos <= 0) {
					throw new UnrecoverableException ("Internal Error",
										"Invalid search filter '" + 
										theString + 
										"'. Parsing error near column " + currentPos);
				}

				// A doubled quote is kept: for 'a''b' the first pass appends "a'" and the second
				// appends "b", giving a'b.
				if (((pos + 1) < theString.length()) && (theString.charAt (pos + 1) == '\'')) {
					pos += 1;
				} else {
					done = true;
				}

				theValue.append(theString.substring (currentPos, pos));
				// This lands after the closing quote or after the second half of a doubled quote.
				currentPos = pos + 1;
			} while (! done);
		} else if (theString.indexOf("&apos;", currentPos) == currentPos) { 
			boolean done = false;
			currentPos += 6;
			do {
				pos = theString.indexOf("&apos;", currentPos);
				if (pos <= 0) {
					throw new UnrecoverableException ("Internal Error",
										"Invalid search filter '" + 
										theString + 
										"'. Parsing error near column " + currentPos);
				}

				// Each entity is six characters long, so the escape check and the advance use 6
				// instead of 1.
				if (((pos + 6) < theString.length()) && (theString.startsWith ("&apos;", pos + 6))) {
					pos += 6;
				} else {
					done = true;
				}

				theValue.append (theString.substring (currentPos, pos));
				currentPos = pos + 6;
			} while (! done);

		} else if (theString.charAt (currentPos) == '"') {
			boolean done = false;
			currentPos += 1;
			do {
				pos = theString.indexOf ('"', currentPos);
				if (pos <= 0) {
					throw new UnrecoverableException ("Internal Error",
										"Invalid search filter '" + 
										theString + 
										"'. Parsing error near column " + currentPos);
				}
				if (((pos + 1) < theString.length()) && (theString.charAt (pos + 1) == '"')) {
					pos += 1;
				} else {
					done = true;
				}

				theValue.append (theString.substring (currentPos, pos));
				currentPos = pos + 1;
			} while (! done);


		} else if (theString.indexOf("&quot;", currentPos) == currentPos) {
			boolean done = false;
			currentPos += 6;
			do {
				pos = theString.indexOf("&quot;", currentPos);
				if (pos <= 0) {
					throw new UnrecoverableException ("Internal Error",
										"Invalid search filter '" + 
										theString + 
										"'. Parsing error near column " + currentPos);
				}
				if (((pos + 6) < theString.length()) && (theString.startsWith ("&quot;", pos + 6))) {
					pos += 6;
				} else {
					done = true;
				}

				theValue.append (theString.substring (currentPos, pos));
				currentPos = pos + 6;
			} while (! done);
		} else {
			throw new UnrecoverableException ("Internal Error",
								"Invalid search filter '" + 
								theString + 
								"'. Parsing error near column " + currentPos);
		}

		// This is the position just after the closing delimiter.
		return currentPos;
	}

	/** < summary >
	  * 	Parse a token and return the end position in the input string.
	  *
	  *		< param name="theString" / >
	  *		< param name="startPos" / >
	  * 
	  *		< returns > the position of the next white space.
	  * < /summary >
	  */
	private static int getEndOfToken (String theString, int startPos) {
		int pos = startPos;

		while ((pos < theString.length()) && (! XMLChar.isSpace(theString.charAt (pos)))) pos++;

		return pos;
	}

	/** < summary >
	  * 	Parse a token and return the end position in the input string.
	  * 
	  *		< param name="theString" / >
	  *		< param name="startPos" / >
	  * 
	  *		< returns > the position after the end of NCName.
	  * < /summary >
	  */
	private static int getEndOfNCName (String theString, int startPos) {
		int pos = startPos;

		// If the first character cannot start an NCName, pos stays at startPos and the returned
		// name is empty.
		if (XMLChar.isNCNameStart (theString.charAt (pos))) {
			for (pos += 1; (pos < theString.length()) && (XMLChar.isNCName (theString.charAt (pos))); pos++) {
			}
		}

		return pos;
	}

	/** < summary >
	  * 	Parse a token and return the end position in the input string.
	  * 
	  *		< param name="theString" / >
	  *		< param name="startPos" / >
	  * 
	  *		< returns > the position after the end of attribute.
	  * < /summary >
	  */
	private static int getAttribute (String theString, int startPos) {
		int pos = startPos;

		// Only the '@' is consumed when no valid name start follows it, so a bare "@" yields the
		// property "@".
		if (theString.charAt (pos) == '@') {
			pos += 1;
			if ((pos < theString.length()) && 
				(XMLChar.isNameStart(theString.charAt (pos)))) {
				for (pos += 1; (pos < theString.length()) && (XMLChar.isName(theString.charAt (pos))); pos++) {
				}
			}
		}

		return pos;
	}

	/** < summary >
	  * 	Parse a token and return the end position in the input string.
	  * 
	  *		< param name="theString" / >
	  *		< param name="startPos" / >
	  * 
	  *		< returns > the position after the operator.
	  * < /summary >
	  */
	private static int getRelationalOperator (String theString, int startPos) {
		// Returns startPos unchanged when no operator matches, so callers receive an empty
		// operator string and never -1.
		int pos = startPos;

		// Two-character operators are checked before their one-character prefixes.
		if (theString.startsWith("=", pos)) {
			pos += 1;
		} else if (theString.startsWith("!=", pos)) {
			pos += 2;
		} else if (theString.startsWith("<=", pos)) {
			pos += 2;
		} else if (theString.startsWith("<", pos)) {
			pos += 1;
		} else if (theString.startsWith(">=", pos)) {
			pos += 2;
		} else if (theString.startsWith(">", pos)) {
			pos += 1;
		}

		return pos;
	}

    /** < summary >
      * 	Parses the expression.
      * 
      *		< param name="theSearchExpression" / >
      * < /summary >
      */
	private void parseExpression (String theSearchExpression) 
											throws UnrecoverableException {
		int currentPos = skipWhitespaces (theSearchExpression, 0);

		// Only expressions that begin with CAMID( are accepted; any other start throws below.
		if (theSearchExpression.startsWith ("CAMID(", currentPos)) {

			StringBuffer camID = new StringBuffer();

			currentPos += 6;
			
			// parse the CAM ID, which is of the from: namespaceID:objectID
			int pos = parseQuotedValue (theSearchExpression, currentPos, camID);
			if (pos <= 0) {
				throw new UnrecoverableException ("Internal Error",
													"Invalid search filter '" + 
													theSearchExpression + 
													"'. Parsing error near column " + currentPos);
			}
			currentPos = pos;

			// Skip the whitespaces if after the end quote character, if any.
			pos = skipWhitespaces(theSearchExpression, pos);

			if (pos <= 0) {
				throw new UnrecoverableException ("Internal Error",
													"Invalid search filter '" + 
													theSearchExpression + 
													"'. Parsing error near column " + currentPos);
			}
			currentPos = pos;

			// The quoted CAM ID must be followed, after optional spaces, by ')'.
			if (theSearchExpression.charAt (currentPos) != ')') {
				throw new UnrecoverableException ("Internal Error",
													"Invalid search filter '" + 
													theSearchExpression + 
													"'. Parsing error near column " + currentPos);
			}

			// Increment the current position.
			currentPos += 1;

			// The namespace ends at the first ':'. For 'ns:a:b' the namespace is "ns" and the
			// object ID is "a:b". With no ':' or a leading ':', the whole value becomes the
			// namespace and the object ID stays null.
			int endNsID = camID.toString().indexOf (':', 0);
			if (endNsID > 0) {
				m_namespaceID = camID.substring (0, endNsID);
				m_objectID = camID.substring (endNsID + 1);
				camID.toString();
			} else {
				m_namespaceID = camID.toString();
			}

			// If nothing but spaces follows the CAMID(...), add a default self step.
			if (skipWhitespaces (theSearchExpression, currentPos) == theSearchExpression.length()) {
				m_steps.add (new SearchStep (ISearchStep.SearchAxis.Self, null));
			} else {

				// Each pass consumes one '/' step or one run of bare predicates and pushes exactly
				// one SearchStep.
				while (currentPos < theSearchExpression.length()) {

					int axis    = ISearchStep.SearchAxis.Self;
					ISearchFilter filter  = null;

					if (theSearchExpression.charAt (currentPos) == '/') {

						// Skip the path separator and initialize the default step.
						boolean abbreviatedStep = false;
						currentPos += 1;

						// Check what is coming next: abbreviated step?
						if (theSearchExpression.startsWith ("..", currentPos)) {
							axis = ISearchStep.SearchAxis.Parent;
							abbreviatedStep = true;
							currentPos += 2;
						} else if (theSearchExpression.startsWith (".", currentPos)) {
							axis = ISearchStep.SearchAxis.Self;
							abbreviatedStep = true;
							currentPos += 1;
						} else if (theSearchExpression.startsWith ("child::", currentPos)) {
							// named axis
							axis = ISearchStep.SearchAxis.Child;
							currentPos += 7;
						} else if (theSearchExpression.startsWith ("/", currentPos)) {
							// shorthand for descendant-or-self axis
							axis = ISearchStep.SearchAxis.DescendentOrSelf;
							currentPos += 1;
						} else if (theSearchExpression.startsWith ("descendant::", currentPos)) {
							// named axis
							axis = ISearchStep.SearchAxis.Descendent;
							currentPos += 12;
						} else if (theSearchExpression.startsWith ("descendant-or-self::", currentPos)) {
							// named axis
							axis = ISearchStep.SearchAxis.DescendentOrSelf;
							currentPos += 20;
						} else {
							// default axis
							axis = ISearchStep.SearchAxis.Child;
						}

						// The node test defaults to all nodes of the current axis if it isn't abbreviated.
						if (! abbreviatedStep) {
							// A separator at the very end has no node test to read.
							if (currentPos == theSearchExpression.length()) {
								throw new UnrecoverableException ("Internal Error",
																	"Invalid search filter '" + 
																	theSearchExpression + 
																	"'. Parsing error near column " + currentPos);
							}

							// Check if the node test is '*':
							if (theSearchExpression.charAt (currentPos) == '*') {
								currentPos += 1;
							} else {
								final int endPos = getEndOfNCName (theSearchExpression, currentPos);
								String childNode = theSearchExpression.substring (currentPos, endPos);

								// A named node test is turned into an equality filter on the
								// object class.
								filter = new SearchFilterRelationalExpression 
																("=", 
																	XmlTag.ObjectClass, 
																	childNode);
								currentPos = endPos;
							}

							// Add the filters; only a '[' right after the node test or the previous
							// predicate belongs to this step.
							int startFilter = theSearchExpression.indexOf ('[', currentPos);
							while (startFilter == currentPos) {
								// The search for ']' starts after currentPos, so a ']' inside a
								// quoted value ends the predicate early.
								int endOfFilter = theSearchExpression.indexOf (']', currentPos + 1);
								if (endOfFilter <= 0) {
									throw new UnrecoverableException ("Internal Error",
									 									"Invalid search filter '" + 
																		theSearchExpression + 
																		"'. Parsing error near column " + currentPos);
								}	

								String predicate = theSearchExpression.substring (startFilter + 1, endOfFilter);

								currentPos = endOfFilter + 1;

								// A null result from an empty "[]" is kept as the filter only when
								// no filter existed yet; otherwise it becomes an operand of "and".
								ISearchFilter newFilter = parseSearchFilter (predicate, 0);
								if (filter == null) {
									filter = newFilter;
								} else {
									ISearchFilter[] filters = new ISearchFilter [2];

									filters[0] = filter;
									filters[1] = newFilter;

									// Several predicates on one step are chained left-deep:
									// [a][b][c] becomes and(and(a,b),c).
									filter = new SearchFilterConditionalExpression ("and", filters);
								}

								startFilter = theSearchExpression.indexOf ('[', currentPos);
							}
						}
					} else if (theSearchExpression.charAt (currentPos) == '[') {
						int startFilter = theSearchExpression.indexOf ('[', currentPos);

						while (startFilter == currentPos) {
							int endOfFilter = theSearchExpression.indexOf (']', currentPos + 1);

							if (endOfFilter <= 0) {
								throw new UnrecoverableException ("Internal Error",
																	"Invalid search filter '" + 
																	theSearchExpression + 
																	"'. Parsing error near column " + currentPos);
							}

							String predicate = theSearchExpression.substring (startFilter + 1, endOfFilter);

							currentPos = endOfFilter + 1;
							ISearchFilter newFilter = parseSearchFilter 
																(predicate, 0);

							if (filter == null) {
								filter = newFilter;
							} else {
								ISearchFilter[] filters = new ISearchFilter[2];

								filters[0] = filter;
								filters[1] = newFilter;

								filter = new SearchFilterConditionalExpression ("and", filters);
							}

							startFilter = theSearchExpression.indexOf ('[', currentPos);
						}
					} else {
						// Anything else ends the path; trailing text is checked below.
						break;
					}

					m_steps.add (new SearchStep (axis, filter));
				}
			}
		} else {
			throw new UnrecoverableException ("Internal Error",
												"Invalid search filter '" + 
												theSearchExpression + 
												"'. Parsing error near column " + currentPos);
		}

		// Only spaces may follow the path; anything else left over is a parse error.
		currentPos = skipWhitespaces (theSearchExpression, currentPos);

		if (currentPos != theSearchExpression.length()) {
			throw new UnrecoverableException ("Internal Error",
												"Invalid search filter '" + 
												theSearchExpression + 
												"'. Parsing error near column " + currentPos);
		}
		return;
	}

    /** < summary >
      * 	Parses a search filter starting at position theStartPos and returns the created ISearchFilter.
      * 
      *			SearchFilter ::= SearchFilter Spaces Operator Spaces SearchFilter | SearchPredicate
      *			SearchPredicate ::= Attribute Spaces Operator Spaces QuotedValue | FunctionCall
      *			Operator ::= '=' | '!=' | '<' | '<=' | '>' | '>='
      *			FunctionCall ::= FunctionName LEFTPAREN Value (COMMA Value)* RIGHTPAREN
      *			Value ::= QuotedValue | Attribute
      *			QuotedValue ::= ' '' ' (every character but ' ) ' ' | ' " ' (every character but " ) ' " ' 
      *
      *			SearchFilter, SearchPredicate, SearchExpression are nonterminals
      *
      *			ISearchFilter ::= SearchFilter | SearchPredicate
      *		
      *		< param name="theSearchFilter" / >
      *		< param name="theStartPos" / >
      * < /summary >
      * < returns >The search filter, or null if the input is empty.< /returns >
      */
	private ISearchFilter parseSearchFilter 
						(
							String theSearchFilter, 
							int theStartPos
						) throws UnrecoverableException 
	{

		int currentPos;
		ISearchFilter searchFilter = null;

		// Null or empty input gives a null filter, which is how "[]" produces a step with no
		// predicate.
		if ((theSearchFilter != null) && (theSearchFilter.length() > 0)) {

			int pos = 0;
			String operator = null;

			currentPos = skipWhitespaces (theSearchFilter, theStartPos);

			if ((currentPos >= theStartPos) &&
 				(currentPos < theSearchFilter.length())) {
					
				// Check whether the first term is an attribute or a function.
				if (theSearchFilter.charAt (currentPos) == '@') {

					// Attribute ::= '@' QName
					String property = null;
					StringBuffer constraint = new StringBuffer();

					// Parse the attribute name and get the next position.
					pos = getAttribute (theSearchFilter, currentPos);

					property = theSearchFilter.substring (currentPos, pos);

					// Skip whitespaces between the attribute name and the comparison operator.
					currentPos = skipWhitespaces (theSearchFilter, pos);
					// skipWhitespaces never returns -1, so these -1 checks never fire.
					if (currentPos == -1) {
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}

					// Parse the comparison operator.
					pos = getRelationalOperator (theSearchFilter, currentPos);
					if (pos == -1)	{
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}

					operator = theSearchFilter.substring (currentPos, pos);

					// Get the compare value.
					currentPos = skipWhitespaces (theSearchFilter, pos);
					if (currentPos == -1) {
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}

					pos = parseQuotedValue (theSearchFilter, currentPos, constraint);
					if (pos == -1) {
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}
					currentPos = pos;

					searchFilter = new SearchFilterRelationalExpression (operator, property, constraint.toString());

					// Get the next operator.
					currentPos = skipWhitespaces (theSearchFilter, currentPos);

					// Whatever non-space token follows is used as the logical operator without
					// checking its value. The rest is parsed recursively, so a and b or c groups
					// right-to-left as a and (b or c).
					if (currentPos < theSearchFilter.length()) {
						// Get the logical operator
						pos = getEndOfToken (theSearchFilter, currentPos);
					
						operator = theSearchFilter.substring (currentPos, pos);
						currentPos = pos;
						ISearchFilter[] filters = new ISearchFilter[2];

						filters[0] = searchFilter;
						filters[1] = parseSearchFilter (theSearchFilter, currentPos);

						searchFilter = new SearchFilterConditionalExpression (operator, filters);
					}

				} else {
					// Parse a function call: FunctionCall ::= FunctionName LEFTPAREN Value RIGHTPAREN

					String function = null;
					Vector parameters = null;					

					// Parse the function name.
					pos = theSearchFilter.indexOf ('(', currentPos);
					// A function name must be non-empty before '('; otherwise this throws.
					if (pos > 0) {
						function = theSearchFilter.substring (currentPos, pos);
					} else {
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}

					currentPos = pos + 1;

					// Parse the optional parameters.
					final int endOfFunction = theSearchFilter.indexOf (')', currentPos);

					if (endOfFunction < 0) {
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}
	
					if (currentPos != endOfFunction)	{
						parameters = new Vector();
						// Parse the parameters
						do {
							currentPos = skipWhitespaces (theSearchFilter, currentPos);
							if (theSearchFilter.charAt (currentPos) == '@') {
								pos = getAttribute (theSearchFilter, currentPos);

								String attribute = theSearchFilter.substring (currentPos, pos).trim();
								parameters.add (attribute);
							} else {
								StringBuffer attribute = new StringBuffer();

								pos = parseQuotedValue (theSearchFilter, currentPos, attribute);

								parameters.add (attribute.toString());
							}
							currentPos = skipWhitespaces (theSearchFilter, pos);
							// Parameters are separated by commas; anything else ends the list, and
							// the next check must then find ')'.
							if (theSearchFilter.charAt (currentPos) == ',') {
								currentPos += 1;
							} else {
								break;
							}
						} while (true);
					}

					if (theSearchFilter.charAt (currentPos) != ')') {
						throw new UnrecoverableException ("Internal Error",
															"Invalid search filter '" + 
															theSearchFilter + 
															"' : syntax error near pos " + currentPos);
					}

					currentPos += 1;

					String[] parms = null;

					// A call with no parameters stores null, not an empty array.
					if (parameters != null && parameters.size() > 0) {
						parms = new String [parameters.size()];
						parameters.toArray (parms);
					}

					searchFilter = new SearchFilterFunctionCall (function, parms);

					// Get the next operator.
					currentPos = skipWhitespaces (theSearchFilter, currentPos);

					if (currentPos < theSearchFilter.length()) {
							pos = getEndOfToken (theSearchFilter, currentPos);

							operator = theSearchFilter.substring (currentPos, pos);
							currentPos = pos;
							ISearchFilter[] filters = new ISearchFilter[2];

							filters[0] = searchFilter;
							filters[1] = parseSearchFilter (theSearchFilter, currentPos);

							searchFilter = new SearchFilterConditionalExpression (operator, filters);
					}
				}
			}
		}

		return searchFilter;
	}
}

/*
 * Holds one ancestor entry's object class, search path and title, and writes it as an item element
 * for the ancestors list of an additionalInfo block.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

class Ancestor {
	private String m_objectClass;
	private String m_searchPath;
	private String m_title;

	Ancestor(String theObjectClass, String theSearchPath, String theTitle) {
		m_objectClass = theObjectClass;
		m_searchPath = theSearchPath;
		m_title = theTitle;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// The xsi, cm and xsd prefixes are not declared here, so the enclosing document has to
		// declare them.
		buffer.append("<item xsi:type=\"cm:ancestorInfo\">");
		buffer.append("<objectClass xsi:type=\"cm:classEnum\">" + EscapedWriteTo.apply(m_objectClass)
				+ "</objectClass>");
		buffer.append("<searchPath xsi:type=\"xsd:string\" xml:space=\"preserve\">"
				+ EscapedWriteTo.apply(m_searchPath) + "</searchPath>");
		buffer.append("<title xsi:type=\"xsd:string\" xml:space=\"preserve\">" + EscapedWriteTo.apply(m_title)
				+ "</title>");
		buffer.append("</item>");

		return buffer.toString();
	}
}

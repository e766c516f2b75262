/*
 * Holds the per-request context carried in an additionalInfo XML block: a typed logger name, a
 * list of ancestor entries, product and content locales, and four tracking strings. The
 * constructor fills in defaults. readFromXML or readFromFile then overwrite fields through an
 * AdditionalInfoHandler that writes straight into this object. toString writes the current values
 * back out as XML. The default ancestor stays in the list only until the first real ancestor is
 * added.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import java.io.CharArrayReader;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class AdditionalInfo {
	protected Locale m_productLocale;
	protected Locale m_contentLocale;

	protected String m_sessionID;
	protected String m_requestID;
	protected String m_stepID;
	protected String m_hopCount;
	protected String m_typedLogger;

	public static final String kDefaultDirectoryObjectClass = "directory";
	public static final String kDefaultDirectorySearchPath = "/directory";
	public static final String kDefaultDirectoryTitle = "Directory";
	public static final String kDefaultTypedLogger = "Audit.RTUsage";

	public static final String kDefaultLanguage = "en";
	public static final String kDefaultCountry = "us";

	/**
	 * Ancestor entries in insertion order, which is also the order toString writes them in.
	 */
	private Vector m_ancestors;
	/**
	 * True while the list holds only the constructor's default entry; the next addAncestor clears
	 * the list before appending.
	 */
	private boolean m_usingDefaultAncestor;

	public AdditionalInfo() {
		m_ancestors = new Vector();
		// The flag is still false here, so this call just appends the default entry. Raising the
		// flag afterwards is what lets the first parsed ancestor replace it; raising it before
		// would leave the default in front of parsed entries.
		addAncestor(kDefaultDirectoryObjectClass, kDefaultDirectorySearchPath, kDefaultDirectoryTitle);
		m_typedLogger = kDefaultTypedLogger;
		// Locale upper-cases the country, so both default locales print as en_US.
		m_productLocale = new Locale(kDefaultLanguage, kDefaultCountry);
		m_contentLocale = new Locale(kDefaultLanguage, kDefaultCountry);
		m_usingDefaultAncestor = true;
	}

	public void readFromXML(String additionalInfoDoc) {
		// A null document changes nothing, so a fresh object keeps its defaults.
		if (additionalInfoDoc == null) {
			return;
		}
		try {
			// SAX 2
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External general and parameter entities are switched off, so the parser does not
			// pull entity content from outside the document.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			AdditionalInfoHandler handler = new AdditionalInfoHandler();
			SAXParser saxParser = factory.newSAXParser();
			// the handler writes the parsed values into this object
			handler.setAdditionalInfo(this);
			saxParser.parse(new InputSource(new CharArrayReader(additionalInfoDoc.toCharArray())), handler);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void readFromFile(String theFileName) {
		try {
			// SAX 2
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			AdditionalInfoHandler handler = new AdditionalInfoHandler();
			SAXParser saxParser = factory.newSAXParser();
			// the handler writes the parsed values into this object
			handler.setAdditionalInfo(this);
			// SAXParser.parse takes this string as a URI, not as a file path.
			saxParser.parse(theFileName, handler);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public Ancestor[] getAncestors() {
		// The array is sized to the list, so toArray fills and returns this same array.
		Ancestor[] array = new Ancestor[m_ancestors.size()];
		return (Ancestor[]) m_ancestors.toArray(array);
	}

	public void addAncestor(String theObjectClass, String theSearchPath, String theTitle) {
		if (m_usingDefaultAncestor) {
			m_ancestors.removeAllElements();
			m_usingDefaultAncestor = false;
		}
		Ancestor ancestor = new Ancestor(theObjectClass, theSearchPath, theTitle);
		m_ancestors.addElement(ancestor);
	}

	public Locale getContentLocale() {
		return m_contentLocale;
	}

	public Locale getProductLocale() {
		return m_productLocale;
	}

	public String getSessionID() {
		return m_sessionID;
	}

	public String getRequestID() {
		return m_requestID;
	}

	public String getStepID() {
		return m_stepID;
	}

	public String getHopCount() {
		return m_hopCount;
	}

	public String getTypedLogger() {
		return m_typedLogger;
	}

	/**
	 * Replaces the list object itself but leaves the default flag alone. If the flag is still set,
	 * the next addAncestor empties the vector passed in here.
	 */
	public void setAncestors(Vector theAncestors) {
		m_ancestors = theAncestors;
	}

	public void setContentLocale(Locale theContentLocale) {
		m_contentLocale = theContentLocale;
	}

	public void setProductLocale(Locale theProductLocale) {
		m_productLocale = theProductLocale;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<additionalInfo>" + "<typedLogger>" + EscapedWriteTo.apply(m_typedLogger) + "</typedLogger>");
		if (m_ancestors != null) {
			buffer.append("<ancestors><value>");
			for (int i = 0; i < m_ancestors.size(); i++) {
				buffer.append(m_ancestors.elementAt(i).toString());
			}

			buffer.append("</value></ancestors>");
		}

		// Locales are written in Locale.toString form, such as en_US. The tracking elements below
		// are always written, and are empty when their value is null.
		buffer.append("<productLocale>" + EscapedWriteTo.apply(m_productLocale.toString()) + "</productLocale>" + "<contentLocale>" + EscapedWriteTo.apply(m_contentLocale.toString()) + "</contentLocale>");

		buffer.append("<tracking>" + "<hopCount>");
		if (m_hopCount != null)
			buffer.append(EscapedWriteTo.apply(m_hopCount));
		buffer.append("</hopCount><requestContext>");
		if (m_requestID != null)
			buffer.append(EscapedWriteTo.apply(m_requestID));
		buffer.append("</requestContext><sessionContext>");
		if (m_sessionID != null)
			buffer.append(EscapedWriteTo.apply(m_sessionID));
		buffer.append("</sessionContext><stepContext>");
		if (m_stepID != null)
			buffer.append(EscapedWriteTo.apply(m_stepID));
		buffer.append("</stepContext>" + "</tracking>");

		buffer.append("</additionalInfo>");

		return buffer.toString();
	}

}

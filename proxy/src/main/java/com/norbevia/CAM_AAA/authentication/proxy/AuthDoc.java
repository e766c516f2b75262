/*
 * Carries one authentication request or response: the header data from BiBusHeader plus a passport
 * id, a visa, an exception and a map of credential names to value arrays. readFromXML and
 * readFromFile fill it through an AuthDocHandler that writes into this object. The setters add
 * credentials or swap the visa. toString and toAuthResponse serialize the result as an
 * authenticateDocument or authenticateResponse element. Clearing a held visa also removes it from
 * the shared map in XmlSerializer.m_visas.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ICredential;
import com.norbevia.CAM_AAA.authentication.ITrustedCredential;
import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import java.io.CharArrayReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class AuthDoc extends BiBusHeader {

	protected String m_passportID = null;
	protected IVisa m_visa = null;
	protected String m_visaNamespaceID;
	/**
	 * Maps a credential name to its String array of values. Regular and trusted credentials share
	 * this one map.
	 */
	private HashMap m_credentials = new HashMap();
	private UnrecoverableException m_exception;

	public void setException(UnrecoverableException theException) {
		m_exception = theException;
	}

	public IVisa getVisa() {
		return m_visa;
	}

	public void setVisa(IVisa theVisa) {
		// Only a null argument while a visa is held removes anything from the shared map.
		if (theVisa == null && m_visa != null) {
			// Holds the map's lock for the whole scan and removal, as other code that synchronizes
			// on the same map would.
			synchronized (XmlSerializer.m_visas) {
				Iterator entries = XmlSerializer.m_visas.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry)entries.next();
					// Matches by identity rather than equals, and removes only the first entry
					// holding this visa.
					if (entry.getValue() == m_visa) {
						entries.remove();
						break;
					}
				}
			}
		}

		m_visa = theVisa;
	}

	/**
	 * A null document fails inside the try, the same as parse errors; every failure is thrown on.
	 */
	public void readFromXML(String theAuthenticateDoc) throws UnrecoverableException {
		try {
			// SAX 2
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			AuthDocHandler handler = new AuthDocHandler();
			SAXParser saxParser = factory.newSAXParser();
			// the handler writes the parsed values into this object
			handler.setAuthDocObject(this);
			saxParser.parse(new InputSource(new CharArrayReader(theAuthenticateDoc.toCharArray())), handler);
		} catch (Throwable t) {
			// Only the throwable's toString text is passed on, tagged Internal Error.
			throw new UnrecoverableException("Internal Error", t.toString());
		}
	}

	public void readFromFile(String theFileName) throws UnrecoverableException {
		try {
			// SAX 2
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			AuthDocHandler handler = new AuthDocHandler();
			SAXParser saxParser = factory.newSAXParser();
			// the handler writes the parsed values into this object
			handler.setAuthDocObject(this);
			// SAXParser.parse takes this string as a URI.
			saxParser.parse(theFileName, handler);
		} catch (Throwable t) {
			throw new UnrecoverableException("Internal Error", t.toString());
		}
	}

	/**
	 * Uses the first source that returns a non-null array, checked in the order trusted
	 * credential, credential, form field, and accepts it only if it holds exactly one value.
	 * Otherwise it falls back to the visa namespace id, then null. For example, a trusted
	 * credential with two values skips the other two sources, and the visa namespace id is
	 * returned.
	 */
	public String getNamespaceID() {
		String[] nsID = null;

		//
		// try to get the namespace id from credentials
		//
		if ((nsID = getTrustedCredentialValue(XmlTag.CAMCredential_Namespace)) == null) {
			nsID = getCredentialValue(XmlTag.CAMCredential_Namespace);
		}

		//
		// if it was not found there, try to get it from the form fields
		//
		if (nsID == null) {
			nsID = getFormFieldValue(XmlTag.CAMNamespace);
		}

		//
		// if we have a namespace id, return it.
		//
		if (nsID != null && nsID.length == 1) {
			return nsID[0];
		}

		//
		// otherwise fall back to the namespace id of the visa
		//
		if (m_visaNamespaceID != null) {
			return m_visaNamespaceID;
		}

		//
		// return null, because it isn't in the request parms
		//
		return null;
	}

	/**
	 * Matches toString except for the root element, the missing passportID attribute, and the
	 * header being written through toHeaderSessionString.
	 */
	public String toAuthResponse() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<authenticateResponse ");
		buffer.append("xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\" ");
		buffer.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		buffer.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		buffer.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		//
		// create the bibus header
		//
		super.toHeaderSessionString(buffer);

		//
		// serialize the exception, if there is one.
		//
		if (m_exception != null) {
			XmlSerializer.serialize(m_exception, buffer);
		}

		//
		// serialize the visa, if there is one.
		//
		if (m_visa != null) {
			// The namespace id is resolved at this point, so credentials set before serializing
			// decide what is written.
			XmlSerializer.serialize(m_visa, getNamespaceID(), m_passportID, buffer);
		}

		//
		// serialize the credentials block
		//
		if (!m_credentials.isEmpty()) {
			buffer.append("<credential  xmlns=\"http://developer.norbevia.com/schemas/CAM/AAA/1/\">");
			// HashMap order is unspecified, so names can come out in any order. Each value gets
			// its own element: name user with values a and b writes two user elements, holding a
			// and b.
			Iterator i = m_credentials.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry)i.next();
				String name = (String)e.getKey();
				String[] value = (String[])e.getValue();

				for (int j = 0; j < value.length; j++) {
					buffer.append("<" + EscapedWriteTo.apply(name) + ">" + EscapedWriteTo.apply(value[j]) + "</"
							+ EscapedWriteTo.apply(name) + ">");
				}
			}

			buffer.append("</credential>");
		}

		buffer.append("</authenticateResponse>");

		return buffer.toString();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<authenticateDocument ");

		// The passportID attribute is written only when the passport id is set.
		if (m_passportID != null)
			buffer.append("passportID=\"" + EscapedWriteTo.apply(m_passportID) + "\" ");
		buffer.append("xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\" ");
		buffer.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		buffer.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		buffer.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		//
		// create the bibus header
		//
		buffer.append(super.toString());

		//
		// serialize the exception, if there is one.
		//
		if (m_exception != null) {
			XmlSerializer.serialize(m_exception, buffer);
		}

		//
		// serialize the visa, if there is one.
		//
		if (m_visa != null) {
			XmlSerializer.serialize(m_visa, getNamespaceID(), m_passportID, buffer);
		}

		//
		// serialize the credentials block
		//
		if (!m_credentials.isEmpty()) {
			buffer.append("<credential  xmlns=\"http://developer.norbevia.com/schemas/CAM/AAA/1/\">");
			Iterator i = m_credentials.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry)i.next();
				String name = (String)e.getKey();
				String[] value = (String[])e.getValue();

				for (int j = 0; j < value.length; j++) {
					buffer.append("<" + EscapedWriteTo.apply(name) + ">" + EscapedWriteTo.apply(value[j]) + "</"
							+ EscapedWriteTo.apply(name) + ">");
				}
			}

			buffer.append("</credential>");
		}

		buffer.append("</authenticateDocument>");

		return buffer.toString();
	}

	public void setCredential(ICredential credential) {
		// A null credential is ignored. Put replaces existing entries, so a name set again here or
		// by setTrustedCredential keeps only the latest array.
		if (credential != null) {
			String[] credentialName = credential.getCredentialNames();
			for (int index = 0; index < credentialName.length; index++) {
				m_credentials.put(credentialName[index], credential.getCredentialValue(credentialName[index]));
			}
		}
	}

	public void setTrustedCredential(ITrustedCredential tc) {
		if (tc != null) {
			String[] tcName = tc.getCredentialNames();
			for (int index = 0; index < tcName.length; index++) {
				m_credentials.put(tcName[index], tc.getCredentialValue(tcName[index]));
			}
		}
	}

}

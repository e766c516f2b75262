/*
 * Holds the data of a request header: passport ID, action, locale info, and name-to-values tables
 * for credentials, trusted credentials, form fields, cookies, environment variables, trusted
 * environment variables and cookies to set. Each table maps a name to a Vector of values in
 * insertion order, so one name may carry several values. The tables are filled by the add methods,
 * by XML parsed through a BiBusHeaderHandler bound to this object, or from a security blob, and
 * toString writes them back as XML. A CAMCheckGateway form field decides how a missing trusted
 * environment variable reads.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IBiBusHeader2;
import com.norbevia.CAM_AAA.authentication.ITrustedSignonRequest;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import java.io.CharArrayReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class BiBusHeader implements ITrustedSignonRequest, IBiBusHeader2
{
	// actions
	protected String        m_action                        = null;

	// BiBusHeader variables - maintain the one-to-many while organizing each per default collection
	protected String        m_passportID			            = null;
	/**
	 * Created in the constructor, so the locale getters can always dereference it.
	 */
	protected AdditionalInfo m_additionalInfo				= null;

	/**
	 * Maps a cookie name to a Vector of SetCookieVar entries rather than strings.
	 */
	private HashMap         m_setCookieVars			        = new HashMap();
	private HashMap         m_cookieVars			        	= new HashMap();
	private HashMap         m_environmentVars		        	= new HashMap();
	private HashMap         m_formFields			            = new HashMap();
	private HashMap         m_credentials			            = new HashMap();
	private HashMap         m_trustedCredentials			    = new HashMap();
	/**
	 * Serialized only inside the security blob, never in the session section.
	 */
	private HashMap         m_trustedEnvironmentVars			= new HashMap();
	
	/**
	 * True from construction. Each non-null CAMCheckGateway value added as a form field sets it
	 * again, so the last one wins.
	 */
	private boolean			m_isSystemRecoverableAllowed;

	/** Creates a new instance of BiBusHeader */
	public BiBusHeader() {
		super();
		m_additionalInfo = new AdditionalInfo();
		m_isSystemRecoverableAllowed = true;
	}


	public void addCredential(String theName, String theValue)
	{
		// Adding a name twice keeps both values in order, and a null value is stored as well.
		Vector localList = (Vector)m_credentials.get(theName); 
		if (localList == null)
		{
			localList = new Vector();
			m_credentials.put(theName, localList);
		}
		localList.add(theValue);
	}

	public void addTrustedCredential(String theName, String theValue)
	{
		Vector localList = (Vector)m_trustedCredentials.get(theName); 
		if (localList == null)
		{
			localList = new Vector();
			m_trustedCredentials.put(theName, localList);
		}
		localList.add(theValue);
	}

	public String[] getCredentialValue(String theName) {
		Vector localList = (Vector)m_credentials.get(theName);
		String[] values = null;
		if (localList != null)
		{
			// The array is built fresh, so changing it leaves the stored Vector untouched. A name
			// never added, or removed, yields null rather than an empty array.
			values = (String[])localList.toArray(new String[localList.size()]);
		}
		return values;
	}

	public String[] getTrustedCredentialValue(String theName) {
		Vector localList = (Vector)m_trustedCredentials.get(theName);
		String[] values = null;
		if (localList != null)
		{
			values = (String[])localList.toArray(new String[localList.size()]);
		}
		return values;
	}

	protected void addFormFieldVar(String theName, String theValue, String theFormat)
	{
		Vector localList = (Vector)m_formFields.get(theName);
		if (localList == null)
		{
			localList = new Vector();
			m_formFields.put(theName, localList);
		}
		// The value is stored before the gateway check, so a CAMCheckGateway field both stays a
		// form field and sets the flag. It parses as true only for "true" in any case: "TRUE"
		// disallows system-recoverable errors, while "yes" or "1" allows them.
		localList.add(theValue);
		// a true CAMCheckGateway value disallows system-recoverable errors
		if (theName.equals(XmlTag.CAMCheckGateway) && theValue != null)  
			m_isSystemRecoverableAllowed = !(new Boolean(theValue)).booleanValue();
	}

	public String[] getFormFieldValue(String theName) {
		Vector localList = (Vector)m_formFields.get(theName);
		String[] values = null;
		if (localList != null)
		{
			values = (String[])localList.toArray(new String[localList.size()]);
		}
		return values;
	}

	protected void addCookieVar(String theName, String theValue)
	{
		Vector localList = (Vector)m_cookieVars.get(theName);
		if (localList == null)
		{
			localList = new Vector();
			m_cookieVars.put(theName, localList);
		}
		localList.add(theValue);
	}

	public String[] getCookieValue(String theName) {
		Vector localList = (Vector)m_cookieVars.get(theName);
		String[] values = null;
		if (localList != null)
		{
			values = (String[])localList.toArray(new String[localList.size()]);
		}
		return values;
	}

	public void addEnvVar(String theName, String theValue)  
	{
		Vector localList = (Vector)m_environmentVars.get(theName);
		if (localList == null)
		{
			localList = new Vector();
			m_environmentVars.put(theName, localList);
		}
		localList.add(theValue);
	}

	public String[] getEnvVarValue(String theName) {
		Vector localList = (Vector)m_environmentVars.get(theName);
		String[] values = null;
		if (localList != null)
		{
			values = (String[])localList.toArray(new String[localList.size()]);
		}
		return values;
	}

	// a missing variable yields an empty value unless system-recoverable errors are allowed
	public String[] getTrustedEnvVarValue(String theName) {
		Vector localList = (Vector)m_trustedEnvironmentVars.get(theName);
		String[] values = null;
		if (localList != null)
		{
			values = (String[])localList.toArray(new String[localList.size()]);
		}
		else
		{
			// Example: after CAMCheckGateway=true, a missing name returns an array holding one
			// empty string, while with the default flag it returns null.
			if (m_isSystemRecoverableAllowed)
			{
				if (values == null) values = null;
			}
			else
			{
				if (values == null) values = new String[]{""};
			}
		}
		return values;
	}

	public void consumeFormField(String theName) {
		// Drops every value under the name at once. A name not present is ignored.
		m_formFields.remove(theName);
	} //end consumeFormField


	protected void addSetCookieVar(String theName, String theValue, String thePath, String theMaxAge, 
			String theDomain, String theSecureFlag)
	{
		Boolean secureFlag = null;
		// The flag stays null when no secure attribute was given, so no secure element is written
		// later. Any value other than the true tag, compared ignoring case, gives false.
		if (theSecureFlag != null)
		{
			if (theSecureFlag.equalsIgnoreCase(XmlTag.True))
			{
				secureFlag = Boolean.TRUE;
			}
			else
			{
				secureFlag = Boolean.FALSE;
			}
		}
		
		int maxAge = 0;
		// An absent max age becomes 0. A present one must be a decimal integer or the Integer
		// constructor throws NumberFormatException; "3600" gives 3600.
		if (theMaxAge != null)
		{
			maxAge = (new Integer(theMaxAge)).intValue();
		}
		
		setCookie2(theName, theValue, maxAge, thePath, theDomain, secureFlag);	
		
	} // end addSetCookieVar

	private void setCookie2(String theName, String theValue, int theMaxAge, String thePath,
								String theDomain, Boolean theSecureFlag)
	{
		// Entries are grouped by cookie name, so setting the same name twice keeps both entries
		// and both are serialized.
		Vector localList = (Vector)m_setCookieVars.get(theName);
		if (localList == null)
		{
			localList = new Vector();
			m_setCookieVars.put(theName, localList);
		}
		SetCookieVar cookieVar = new SetCookieVar(theName, theValue, theMaxAge, thePath, theDomain, theSecureFlag);
		localList.add(cookieVar);
	}
	
	public void setCookie(String theName, String theValue, int theMaxAge, String thePath,
								String theDomain, boolean theSecureFlag)
	{
		// Wrapping the primitive means cookies set here always carry a non-null flag, so their
		// item always has a secure element.
		Boolean mySecureFlag = new Boolean(theSecureFlag);
		setCookie2(theName, theValue, theMaxAge, thePath, theDomain, mySecureFlag);
	}

public void addTrustedEnvVar(String theName, String theValue) {
	Vector localList = (Vector)m_trustedEnvironmentVars.get(theName);
	if (localList == null)
	{
		localList = new Vector();
		m_trustedEnvironmentVars.put(theName, localList);
	}
	localList.add(theValue);
} //end addTrustedEnvVar

public void removeCredential(String theName) {
	m_credentials.remove(theName);
} //end removeCredential


public void removeTrustedCredential(String theName) {
	m_trustedCredentials.remove(theName);
} //end removeTrustedCredential


public void removeEnvVar(String theName) {
	m_environmentVars.remove(theName);
} //end removeEnvVar


public void removeTrustedEnvVar(String theName) {
	m_trustedEnvironmentVars.remove(theName);
} //end removeTrustedEnvVar

        // provide the locale variables
        public Locale getProductLocale()
        {
          return m_additionalInfo.m_productLocale;
        }

        public Locale getContentLocale()
        {
          return m_additionalInfo.m_contentLocale;
        }

        public String getAction() { return m_action; }
	public String getPassportID() { return m_passportID; }
	public AdditionalInfo getAdditionalInfo() { return m_additionalInfo; }


	public void setNamespaceID(String theNamespaceID) {
		String[] nsID = null;

		// Any namespace value held as a credential, trusted credential or form field is dropped
		// first, so afterwards the new ID is the single namespace value and exists only as a form
		// field.
		nsID = this.getCredentialValue(XmlTag.CAMCredential_Namespace);
		if (nsID != null) //update nsID
			removeCredential(XmlTag.CAMCredential_Namespace);
		nsID = this.getTrustedCredentialValue(XmlTag.CAMCredential_Namespace);
		if (nsID != null) //update nsID
			removeTrustedCredential(XmlTag.CAMCredential_Namespace);

		nsID = this.getFormFieldValue(XmlTag.CAMNamespace);
		if (nsID != null) //update nsID
			consumeFormField(XmlTag.CAMNamespace);

		//add nsID
		addFormFieldVar(XmlTag.CAMNamespace, theNamespaceID, null);
	} //end setNamespaceID

	/**
	   This method loads the BiBusHeader from an XML document string.
	   Errors while reading the document are thrown as an UnrecoverableException.
	   @param theBiBusHeaderDoc is the BiBusHeader XML document
	*/
	public void readFromXML(String theBiBusHeaderDoc) throws UnrecoverableException {
		// Parsing is namespace-aware, with external general and parameter entities turned off. A
		// fresh handler is bound to this object, and nothing already stored is cleared first.
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    
			BiBusHeaderHandler handler = new BiBusHeaderHandler();
                    
			SAXParser saxParser = factory.newSAXParser();
			handler.setBiBusHeader(this);
			saxParser.parse(new InputSource( new CharArrayReader(theBiBusHeaderDoc.toCharArray()) ), handler);
		}
		catch( Throwable t )
		{
			// Every failure, including parser setup and errors, becomes an UnrecoverableException
			// carrying the fixed message and the cause's toString text.
			throw new UnrecoverableException("Internal Error", t.toString());
		}
	}

	/**
	   This method loads the BiBusHeader from a XML file.
	   Errors while reading the document are thrown as an UnrecoverableException.
	   @param theFileName is the name of the BiBusHeader XML document
	*/
	public void readFromFile(String theFileName) throws UnrecoverableException {
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			BiBusHeaderHandler handler = new BiBusHeaderHandler();

			SAXParser saxParser = factory.newSAXParser();
			handler.setBiBusHeader(this);
			// This parse overload takes the string as a system ID URI, so the name is resolved as
			// a URI.
			saxParser.parse(theFileName, handler);
		}
		catch( Throwable t )
		{
			throw new UnrecoverableException("Internal Error", t.toString());
		}
	}


	/** 
	   Parse the security blob for all variables
        @param theSecurityBlob trusted, encrypted credentials
	 */
	protected void setSecurityBlob(String theSecurityBlob) {
		// use the SecurityBlob object to wrap up the decryption
		SecurityBlob blob = new SecurityBlob();
		// Only an environment-type blob has an effect: its variables go into the trusted
		// environment table, which is handed over directly. Other blob types leave this object
		// unchanged.
		blob.parseBlob(theSecurityBlob);

		// an environment blob holds trusted environment vars; parse the blob for the vars
		if (blob.getBlobType() == SecurityBlob.BlobTypeEnv)
			blob.parseTrustedEnvironmentBlob(m_trustedEnvironmentVars);
	} //end setSecurityBlob

	/**
	   Writes the bibus header out to a string.
	   @return the header as a string
     */
	public String toString() {
		// Output order is fixed: passport if set, action if set, security blob, credential
		// element, then the session section. Text values pass through EscapedWriteTo.apply.
		StringBuffer strBfr = new StringBuffer();

		strBfr.append("<bus:biBusHeader");
		
		strBfr.append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		strBfr.append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		strBfr.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		strBfr.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		strBfr.append(" xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">");
	 
		strBfr.append("<CAM xsi:type=\"bus:CAM\">");
		
		if (m_passportID != null) 
		{
			strBfr.append("<CAMPassport xsi:type=\"bus:CAMPassport\">");
			strBfr.append("<id xsi:type=\"xsd:string\" xml:space=\"preserve\">" + EscapedWriteTo.apply(m_passportID) + "</id>");
			strBfr.append("</CAMPassport>");
		}
		
		if (m_action != null)
			strBfr.append("<action>" + EscapedWriteTo.apply(m_action) + "</action>");
		try {
			// If building or escaping the blob throws, the stack trace is printed, no blob element
			// is written and serialization goes on.
			if (m_trustedEnvironmentVars.size() > 0)
			{
				// create a security blob with the environment variables
				String blob = SecurityBlob.createFromTrustedEnvVars(m_trustedEnvironmentVars);
				strBfr.append("<securityBlob xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">" + EscapedWriteTo.apply(blob) + "</securityBlob>");
			}
		} catch (Throwable t) { t.printStackTrace(); };
		
		// serialize the credentials here
		if (m_credentials.size() > 0 || m_trustedCredentials.size() > 0)
		{
			// Plain and trusted credentials share one credential element with no marker between
			// them. Each key is used as the element name, one element per value, so a name with
			// two values gives two sibling elements.
			strBfr.append("<credential>");
                
			// HashMap iteration order is unspecified, so names may come out in any order, while
			// values under one name keep insertion order.
			Iterator i = m_credentials.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry e = (Map.Entry) i.next();
				String name = (String) e.getKey();
				Vector v = (Vector)e.getValue();
				for (int j=0; j< v.size(); j++)
				{
					strBfr.append("<"+name+">" + EscapedWriteTo.apply((String)v.elementAt(j)) + "</"+name+">");    
				}
			}
			i = m_trustedCredentials.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry e = (Map.Entry) i.next();
				String name = (String) e.getKey();
				Vector v = (Vector)e.getValue();
				for (int j=0; j< v.size(); j++)
				{
					strBfr.append("<"+name+">" + EscapedWriteTo.apply((String)v.elementAt(j)) + "</"+name+">");    
				}
			}
                
			strBfr.append("</credential>");
		} // end if m_credentials
		
		strBfr.append("</CAM>");

		// The session section is appended to the same buffer, so its return value is not needed
		// here.
		toHeaderSessionString(strBfr);
		strBfr.append("</bus:biBusHeader>");		
		
		return strBfr.toString();
	} //end toString

	/**
	 * Appends to the caller's buffer and returns the text of the whole buffer, including anything
	 * written before this call. Nothing is appended when the environment, form, cookie and
	 * set-cookie tables are all empty.
	 */
	public String toHeaderSessionString(StringBuffer strBfr) 
	{
		if (m_cookieVars.size() > 0 || m_environmentVars.size() > 0 || m_formFields.size() > 0 
				|| m_setCookieVars.size() > 0)
		{
			strBfr.append("<bus:hdrSession xsi:type=\"bus:hdrSession\">");
			// serialize the environment variables here
			if (m_environmentVars.size() > 0)
			{
				// Sections follow a fixed order: environment variables, form fields, cookies,
				// cookies to set, each only when its table is non-empty.
				strBfr.append("<bus:environmentVars xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:environmentVar[]\">");
                    
				Iterator i = m_environmentVars.entrySet().iterator();
				while (i.hasNext())
				{
					Map.Entry e = (Map.Entry) i.next();
					String name = (String) e.getKey();
					Vector v = (Vector)e.getValue();
					for (int j=0; j< v.size(); j++)
					{
						strBfr.append("<item><name>" + EscapedWriteTo.apply(name) + "</name><value>" + 
							EscapedWriteTo.apply((String)v.elementAt(j)) + "</value></item>");    
					}
				}
				strBfr.append("</bus:environmentVars>");    
			} 
	
			// serialize the formfields here
			if (m_formFields.size() > 0)
			{
				strBfr.append("<bus:formFieldVars xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:formFieldVar[]\">");
                
				Iterator i = m_formFields.entrySet().iterator();
				while (i.hasNext())
				{
					Map.Entry e = (Map.Entry) i.next();
					String name = (String) e.getKey();
					Vector v = (Vector)e.getValue();
					for (int j=0; j< v.size(); j++)
					{
						strBfr.append("<item><name>" + EscapedWriteTo.apply(name) + "</name><value>" + 
							EscapedWriteTo.apply((String)v.elementAt(j)) + "</value></item>");    
					}
				}
                
				strBfr.append("</bus:formFieldVars>");
			} // end if m_formFields

			// serialize the cookie variables here
			if (m_cookieVars.size() > 0)
			{
				strBfr.append("<bus:cookieVars xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:cookieVar[]\">");
                
				Iterator i = m_cookieVars.entrySet().iterator();
				while (i.hasNext())
				{
					Map.Entry e = (Map.Entry) i.next();
					String name = (String) e.getKey();
					Vector v = (Vector)e.getValue();
					for (int j=0; j< v.size(); j++)
					{
						strBfr.append("<item><name>" + EscapedWriteTo.apply(name) + "</name><value>" + 
							EscapedWriteTo.apply((String)v.elementAt(j)) + "</value></item>");    
					}
				}
                
				strBfr.append("</bus:cookieVars>");
			} // end if m_cookieVars

        
			//serialize the set cookie vars here
			if (m_setCookieVars.size() > 0)
			{
				strBfr.append("<bus:setCookieVars xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:setCookieVar[]\">");
                
				Iterator i = m_setCookieVars.entrySet().iterator();
				while (i.hasNext())
				{
					Map.Entry e = (Map.Entry) i.next();
					String name = (String) e.getKey();
					Vector v = (Vector)e.getValue();
					for (int j=0; j< v.size(); j++)
					{
						SetCookieVar var = (SetCookieVar)v.elementAt(j);
						strBfr.append("<item>");
						strBfr.append("<name xsi:type=\"xsd:string\" xml:space=\"preserve\">" + EscapedWriteTo.apply(var.getName()) + "</name>");
						strBfr.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">" + EscapedWriteTo.apply(var.getValue()) + "</value>");
						// Path is written whenever it is non-null, even when empty, while domain
						// needs at least one character. Max age is always written, and secure only
						// when the flag is non-null. Example: path "", domain "" and a null flag
						// give name, value, empty path and maxAge.
						if ((var.getPath()!= null) && (var.getPath().length() >= 0))
							strBfr.append("<path xsi:type=\"xsd:string\" xml:space=\"preserve\">" + EscapedWriteTo.apply(var.getPath()) + "</path>");
						strBfr.append("<maxAge xsi:type=\"xsd:int\">" + var.getMaxAge() + "</maxAge>");
						if ((var.getDomain() != null) && (var.getDomain().length() > 0))
							strBfr.append("<domain xsi:type=\"xsd:string\" xml:space=\"preserve\">" + EscapedWriteTo.apply(var.getDomain()) + "</domain>");
						if (var.isSecure() != null)
							strBfr.append("<secure xsi:type=\"xsd:boolean\">" + var.isSecure().booleanValue() + "</secure>");
						strBfr.append("</item>");    
					}
				}
                
				strBfr.append("</bus:setCookieVars>");
			} // end if m_setCookieVars
			strBfr.append("</bus:hdrSession>");
		}
		return strBfr.toString();
	}

}

/*
 * Parses an authenticate document with SAX as a state machine, using m_state for the element being
 * read and m_nestingLevel for its depth, and fills one AuthDoc. Under the root it reads the
 * passport ID, hands every event of the header child to a nested BiBusHeaderHandler, and takes the
 * visa's namespace ID. It also finds the visa object by the text of its hash code element, and
 * turns each child of a credentials element into a trusted credential. Text is buffered in m_chars
 * only in the states that need it.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IVisa;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AuthDocHandler extends DefaultHandler
{
    public static final int unknown                             = 0;
    public static final int in_authDoc                          = 1;
    public static final int in_bibusHeader                    	= 2;
    public static final int in_visa                           	= 3;
    public static final int in_visa_providerSpecificData        = 4;
    public static final int in_visa_providerSpecificData_hashCode = 5;
    public static final int in_credentials						= 6;
    public static final int in_credentials_item					= 7;
    
    private AuthDoc m_authDoc = null;
    private int m_state;
    /**
     * Depth of the element being started or ended. startElement reads it before incrementing and
     * endElement decrements before reading, so the root is at 0, its children at 1, and so on.
     */
    private int m_nestingLevel;
    private BiBusHeaderHandler m_biBusHeaderHandler = new BiBusHeaderHandler();
    /**
     * Collects text in chunks, since a parser may split one text node over several characters
     * calls.
     */
    private CharArrayWriter m_chars;
    private String m_itemName;	// names the <item> found
    private String m_itemValue;
    

    
    public AuthDocHandler() { super(); m_chars = new CharArrayWriter(); }

    // Note: set this before using the SAX parser
    public void setAuthDocObject(AuthDoc theAuthDoc){
        m_authDoc = theAuthDoc;
        // also set the authDoc object in the nested BiBusHeaderHandler.
        // This allows the authDoc to contain the BiBusHeader.
        m_biBusHeaderHandler.setBiBusHeader(m_authDoc);
    }

    public void startDocument() throws SAXException
    {
        // A new AuthDoc is made only when none was supplied. Resetting state and depth lets the
        // same handler parse another document.
        if (m_authDoc == null)
            m_authDoc = new AuthDoc();
        m_state = unknown;
        m_nestingLevel = 0;
    } 


    public void startElement(String uri, String localname, String qname, Attributes attrs) throws SAXException
    {
        switch(m_state)
        {
            case unknown:
                // Only a root with the expected name starts parsing. Any other root leaves the
                // state unknown for the whole document. The passport ID is read by namespace URI
                // and local name.
                if (m_nestingLevel == 0 && localname.equals(XmlTag.AuthenticateDocument))
                {
                    m_authDoc.m_passportID = attrs.getValue(XmlTag.Empty, XmlTag.PassportID);
                    m_state = in_authDoc;
                }
                break;
                
            case in_authDoc:
                // Other elements at depth 1 are skipped. Anything under them arrives while still
                // in_authDoc at depth 2 or more, so it is ignored too.
                if (m_nestingLevel == 1)
                {
                    if (localname.equals(XmlTag.BiBusHeader))
                    {
                        m_state = in_bibusHeader;
                        // pass all elements to the BI BUS Header handler
                        m_biBusHeaderHandler.startDocument();
                        m_biBusHeaderHandler.startElement(uri, localname, qname, attrs);
                    } 
                    else if (localname.equals(XmlTag.Visa)) 
                    {
                        m_authDoc.m_visaNamespaceID = attrs.getValue("namespaceID");
                        m_state = in_visa;
                    }
                    else if (localname.equals(XmlTag.CAMCredential) || localname.equals(XmlTag.CAMCredentials))
                    {
                    	//*** extract trusted credentials ***//
                        m_state = in_credentials;
                        m_itemName = null;
                        m_itemValue = null;
                    }
                }
                break;
                
            case in_bibusHeader: 
                // pass all elements to the BI BUS Header handler
                m_biBusHeaderHandler.startElement(uri, localname, qname, attrs);
                break;
                
            case in_visa:
                if (m_nestingLevel == 2 && localname.equals(XmlTag.ProviderSpecificData))
                {
                    m_state = in_visa_providerSpecificData;
                }
                break;
                
                
            case in_visa_providerSpecificData:
                if (m_nestingLevel == 3 && localname.equals(XmlTag.HashCode))
                {
                    m_state = in_visa_providerSpecificData_hashCode;
                }
                break;
                
            case in_credentials:									// extracting trusted credentials
            	// Each direct child of the credentials element, at depth 2, is one item. Its local
            	// name is the credential name and its buffered text is the value.
            	if (m_nestingLevel == 2 )
                {
                    // get the name and value as content
                    m_itemName = localname;
                    m_state = in_credentials_item;
                }
            	break;
            	
        } // end switch
        // Incremented for every element, matched or not, so depth stays right through skipped
        // subtrees.
        m_nestingLevel++;
        
    } // end startElement

    

    public void characters(char chars[], int start, int length) throws SAXException
    {
        switch(m_state)
        {
            case in_bibusHeader:
                m_biBusHeaderHandler.characters(chars, start, length);
                break;
                
            case in_visa_providerSpecificData_hashCode:
            case in_credentials_item:
                m_chars.write(chars,start,length);
                break;
        } // end switch
    }
        

    
    public void endDocument()
    {
    }

    

    public void endElement(String uri, String localname, String qname) throws SAXException
    {
        m_nestingLevel--;
        switch(m_state)
        {
            case in_authDoc:
                if (m_nestingLevel < 1)
                    m_state = unknown;
                break;
                
            case in_bibusHeader:
                // pass all elements to the BI BUS Header handler
                m_biBusHeaderHandler.endElement(uri, localname, qname);
                // Example: the header opened at depth 1, so its end tag brings the depth to 1,
                // which is below 2. Control returns to in_authDoc, and the nested handler gets
                // endDocument after the header's own endElement. Descendants end at depth 2 or
                // more and stay here.
                if (m_nestingLevel < 2)
                {
                     m_state = in_authDoc;
                     m_biBusHeaderHandler.endDocument();
                }
                break;
                
            case in_visa:
                if (m_nestingLevel < 2)
                    m_state = in_authDoc;
                break;
                
            case in_visa_providerSpecificData:
                if (m_nestingLevel < 3)
                    m_state = in_visa;
                break;
                
            case in_visa_providerSpecificData_hashCode:
                if (m_nestingLevel < 4)
                {
                    // The whole buffered text, untrimmed, is the lookup key in XmlSerializer's
                    // static visa table.
                    String hashCode = m_chars.toString();
                    synchronized(XmlSerializer.m_visas)
                    {
                        m_authDoc.m_visa = (IVisa) XmlSerializer.m_visas.get(hashCode);
                    }
                    m_state = in_visa_providerSpecificData;
                }
                break;
                
            case in_credentials:							// extracting trusted credentials
            	if (m_nestingLevel < 2)
                {
            		m_state = in_authDoc;
                }
                break;
            	
            case in_credentials_item:						// extracting trusted credentials
            	if (m_nestingLevel < 3)
            	{
            		// If the item had nested elements, their end tags reset m_chars, so only text
            		// after the last of them becomes the value.
            		m_itemValue = m_chars.toString();
            		m_authDoc.addTrustedCredential(m_itemName, m_itemValue);
            		m_state = in_credentials;        		
            	}
            	break;    
        } // end switch
        m_chars.reset();
    }
}

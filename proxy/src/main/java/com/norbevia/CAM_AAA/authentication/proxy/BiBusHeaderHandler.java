/*
 * Builds a BiBusHeader from a stream of SAX events using a flat state machine. m_state records
 * which element is open, and m_nestingLevel counts the open elements. startElement changes state
 * only when an element sits at the depth its parent expects. Text is buffered in m_chars while in
 * leaf states. On the matching end tag it is read into the item fields or straight into the
 * header, and the buffer is then cleared. When an item element closes, its collected fields are
 * added to the header as a form field, environment, cookie or set-cookie variable, provided a name
 * was seen. Everything inside AdditionalInfo is forwarded to a separate AdditionalInfoHandler.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**   SAX XML handler that parses BiBusHeader documents.
 */

class BiBusHeaderHandler
   extends DefaultHandler {
   /**
    * Parser states, each naming the element path that is open; the deepest ones are the leaves
    * whose text is kept, and the values only need to differ from one another for the switches
    * below.
    */
   public final static int  unknown = 0;
   public final static int  in_bibusHeader = 1;
   public final static int  in_additionalInfo = 2;
   public final static int  in_hdrSession = 3;
   public final static int  in_hdrSession_formFieldVars = 4;
   public final static int  in_hdrSession_formFieldVars_item = 5;
   public final static int  in_hdrSession_formFieldVars_item_name = 6;
   public final static int  in_hdrSession_formFieldVars_item_value = 7;
   public final static int  in_hdrSession_formFieldVars_item_format = 8;
   public final static int  in_hdrSession_environmentVars = 9;
   public final static int  in_hdrSession_environmentVars_item = 10;
   public final static int  in_hdrSession_environmentVars_item_name = 11;
   public final static int  in_hdrSession_environmentVars_item_value = 12;
   public final static int  in_hdrSession_cookieVars = 13;
   public final static int  in_hdrSession_cookieVars_item = 14;
   public final static int  in_hdrSession_cookieVars_item_name = 15;
   public final static int  in_hdrSession_cookieVars_item_value = 16;
   public final static int  in_hdrSession_setCookieVars = 17;
   public final static int  in_hdrSession_setCookieVars_item = 18;
   public final static int  in_hdrSession_setCookieVars_item_name = 19;
   public final static int  in_hdrSession_setCookieVars_item_value = 20;
   public final static int  in_hdrSession_setCookieVars_item_path = 21;
   public final static int  in_hdrSession_setCookieVars_item_maxAge = 22;
   public final static int  in_hdrSession_setCookieVars_item_domain = 23;
   public final static int  in_hdrSession_setCookieVars_item_secure = 24;
   public final static int  in_CAM = 25;
   public final static int  in_CAM_CAMPassport = 26;
   public final static int  in_CAM_CAMPassport_id = 27;
   public final static int  in_CAM_Credentials = 28;
   public final static int  in_CAM_Credentials_item = 29;
   public final static int  in_CAM_TrustedCredential = 30;
   public final static int  in_CAM_Action = 31;
   public final static int  in_CAM_Securityblob = 32;

   /**
    * Header that receives the parsed values; it is set by setBiBusHeader, or created in
    * startDocument when it is still null.
    */
   private BiBusHeader            m_biBusHeader;
   /**
    * Receives every SAX event inside the AdditionalInfo element, which it parses on its own.
    */
   private AdditionalInfoHandler  m_additionalInfoHandler = new AdditionalInfoHandler();
   /**
    * Current parser state, one of the constants above.
    */
   private int                    m_state;
   /**
    * Number of elements currently open. In startElement it equals the depth of the element being
    * started, with the root at 0. After the decrement in endElement it equals the depth of the
    * element being closed.
    */
   private int                    m_nestingLevel;
   /**
    * Text of the current leaf element, gathered over what may be several characters calls.
    */
   private CharArrayWriter        m_chars;
   /**
    * Fields of the item being built. startElement sets the relevant ones to null when a new item
    * opens, and the leaf end tags fill them in.
    */
   private String                 m_itemName;
   private String                 m_itemValue;
   private String                 m_itemFormat;
   private String                 m_itemPath;
   private String                 m_itemMaxAge;
   private String                 m_itemDomain;
   private String                 m_itemSecure;


   public
   BiBusHeaderHandler()
      {
      }


   public void
   startDocument()
      throws SAXException
      {
	  // A header supplied earlier through setBiBusHeader is kept, so parsing fills that header
	  // rather than a fresh one.
	  if(m_biBusHeader == null)
		  m_biBusHeader = new BiBusHeader();
      // Resetting the state and depth lets the same handler parse another document.
      m_state = unknown;
      m_nestingLevel = 0;
      m_itemName = new String();
      m_itemValue = new String();
      m_itemFormat = new String();
      m_itemPath = new String();
      m_itemMaxAge = new String();
      m_itemDomain = new String();
      m_itemSecure = new String();
      // A new buffer for each document; endElement resets it after every end tag.
      m_chars = new CharArrayWriter();
      }

   public void
   startElement(String uri,String localname,String qname,Attributes attrs)
      throws SAXException
      {
      // An element that matches no transition leaves m_state unchanged, but the depth counter
      // below still counts it, so the depth checks skip its whole subtree.
      switch (m_state) {
         case unknown:
            // Only a BiBusHeader root starts parsing; with any other root the state stays unknown
            // and the whole document is ignored.
            if (m_nestingLevel == 0) {
               if (localname.equals(XmlTag.BiBusHeader)) {
                  m_state = in_bibusHeader;
               }
            }
            break;
         case in_bibusHeader:
            if (m_nestingLevel == 1) {
               if (localname.equals(XmlTag.AdditionalInfo)) {
                  m_state = in_additionalInfo;
                  // The sub handler treats AdditionalInfo itself as the root of its own document,
                  // so it is restarted and also given this start tag.
                  m_additionalInfoHandler.startDocument();
                  m_additionalInfoHandler.startElement(uri,localname,qname,attrs);
               }
               else if (localname.equals(XmlTag.HdrSession)) {
                  m_state = in_hdrSession;
               }
               else if (localname.equals(XmlTag.CAM)) {
                  m_state = in_CAM;
               }
            }
            break;
         case in_additionalInfo:
            // Every nested start tag is passed on unchanged; depth is still tracked here so the
            // end of AdditionalInfo can be detected.
            m_additionalInfoHandler.startElement(uri,localname,qname,attrs);
            break;
         case in_hdrSession:
            if (m_nestingLevel == 2) {
               if (localname.equals(XmlTag.FormFieldVars)) {
                  m_state = in_hdrSession_formFieldVars;
               }
               else if (localname.equals(XmlTag.EnvironmentVars)) {
                  m_state = in_hdrSession_environmentVars;
               }
               else if (localname.equals(XmlTag.CookieVars)) {
                  m_state = in_hdrSession_cookieVars;
               }
               else if (localname.equals(XmlTag.SetCookieVars)) {
                  m_state = in_hdrSession_setCookieVars;
               }
            }
            break;
         case in_hdrSession_formFieldVars:
            if (m_nestingLevel == 3) {
               // Any child at depth 3 counts as an item, whatever its name.
               m_state = in_hdrSession_formFieldVars_item;
               // Clearing the fields means an item without a Name child is dropped when it closes,
               // while a missing Value or Format is passed on as null. For example, an item
               // holding only a Value leaves m_itemName null and is not added.
               m_itemName = null;
               m_itemValue = null;
			   m_itemFormat = null;
            }
            break;
         case in_hdrSession_formFieldVars_item:
            if (m_nestingLevel == 4) {
               if (localname.equals(XmlTag.Name)) {
                  m_state = in_hdrSession_formFieldVars_item_name;
               }
               else if (localname.equals(XmlTag.Value)) {
                  m_state = in_hdrSession_formFieldVars_item_value;
               }
               else if (localname.equals(XmlTag.Format)) {
                  m_state = in_hdrSession_formFieldVars_item_format;
               }
            }
            break;
         case in_hdrSession_environmentVars:
            if (m_nestingLevel == 3) {
               m_state = in_hdrSession_environmentVars_item;
               m_itemName = null;
               m_itemValue = null;
            }
            break;
         case in_hdrSession_environmentVars_item:
            if (m_nestingLevel == 4) {
               if (localname.equals(XmlTag.Name)) {
                  m_state = in_hdrSession_environmentVars_item_name;
               }
               else if (localname.equals(XmlTag.Value)) {
                  m_state = in_hdrSession_environmentVars_item_value;
               }
            }
            break;
         case in_hdrSession_cookieVars:
            if (m_nestingLevel == 3) {
               m_state = in_hdrSession_cookieVars_item;
               m_itemName = null;
               m_itemValue = null;
            }
            break;
         case in_hdrSession_cookieVars_item:
            if (m_nestingLevel == 4) {
               if (localname.equals(XmlTag.Name)) {
                  m_state = in_hdrSession_cookieVars_item_name;
               }
               else if (localname.equals(XmlTag.Value)) {
                  m_state = in_hdrSession_cookieVars_item_value;
               }
            }
            break;
         case in_hdrSession_setCookieVars:
            if (m_nestingLevel == 3) {
               m_state = in_hdrSession_setCookieVars_item;
               // Set-cookie items clear all six fields, so attributes from the previous item never
               // carry over.
               m_itemName = null;
               m_itemValue = null;
               m_itemPath = null;
               m_itemMaxAge = null;
               m_itemDomain = null;
               m_itemSecure = null;
            }
            break;
         case in_hdrSession_setCookieVars_item:
            if (m_nestingLevel == 4) {
               if (localname.equals(XmlTag.Name)) {
                  m_state = in_hdrSession_setCookieVars_item_name;
               }
               else if (localname.equals(XmlTag.Value)) {
                  m_state = in_hdrSession_setCookieVars_item_value;
               }
               else if (localname.equals(XmlTag.Path)) {
                  m_state = in_hdrSession_setCookieVars_item_path;
               }
               else if (localname.equals(XmlTag.MaxAge)) {
                  m_state = in_hdrSession_setCookieVars_item_maxAge;
               }
               else if (localname.equals(XmlTag.Domain)) {
                  m_state = in_hdrSession_setCookieVars_item_domain;
               }
               else if (localname.equals(XmlTag.Secure)) {
                  m_state = in_hdrSession_setCookieVars_item_secure;
               }
            }
            break;
         case in_CAM:
            if (m_nestingLevel == 2) {
               if (localname.equals(XmlTag.CAMPassport)) {
                  m_state = in_CAM_CAMPassport;
               }
			   else if (localname.equals(XmlTag.Action)) {
				   m_state = in_CAM_Action;
			   }
			   else if (localname.equals(XmlTag.CAMSecurityBlob)) {
				   m_state = in_CAM_Securityblob;
			   }
			   else if (localname.equals(XmlTag.CAMTrustedCredential)) {
				   m_state = in_CAM_TrustedCredential;
			   }
			   else if (localname.equals(XmlTag.CAMCredential) || localname.equals(XmlTag.CAMCredentials)) {
                  m_state = in_CAM_Credentials;
                  m_itemName = null;
                  m_itemValue = null;
               }
            }
            break;
         case in_CAM_CAMPassport:
            if (m_nestingLevel == 3) {
               if (localname.equals(XmlTag.ID)) {
                  m_state = in_CAM_CAMPassport_id;
               }
            }
            break;
         case in_CAM_Credentials:
            if (m_nestingLevel == 3) {
               // Each child's own element name becomes the credential name, and its text becomes
               // the value in endElement. For example, <user>abc</user> is added with name user
               // and value abc.
               m_itemName = localname;
               m_state = in_CAM_Credentials_item;
            }
            break;
         }

      // Incremented for every start tag, matched or not, so it stays equal to the real depth.
      m_nestingLevel++;
      }


   public void
   characters(char ch[],int start,int length)
      throws SAXException
      {
      // Only leaf states keep text, so whitespace and text directly inside container elements are
      // dropped. SAX may split one text node across several calls, so text is appended here and
      // read only at the end tag.
      switch (m_state) {
         case in_additionalInfo:
            m_additionalInfoHandler.characters(ch,start,length);
            break;
         case in_hdrSession_formFieldVars_item_name:
		 case in_hdrSession_formFieldVars_item_format:
         case in_hdrSession_formFieldVars_item_value:
         case in_hdrSession_environmentVars_item_name:
         case in_hdrSession_environmentVars_item_value:
         case in_hdrSession_cookieVars_item_name:
         case in_hdrSession_cookieVars_item_value:
         case in_hdrSession_setCookieVars_item_name:
         case in_hdrSession_setCookieVars_item_value:
         case in_hdrSession_setCookieVars_item_path:
         case in_hdrSession_setCookieVars_item_maxAge:
         case in_hdrSession_setCookieVars_item_domain:
         case in_hdrSession_setCookieVars_item_secure:
         case in_CAM_CAMPassport_id:
         case in_CAM_Credentials_item:
         case in_CAM_TrustedCredential:
		 case in_CAM_Action:
		 case in_CAM_Securityblob:
            m_chars.write(ch,start,length);
            break;
            }
      }


   public void
   endElement(String uri,String localname,String qname)
      throws SAXException
      {
      // Decrementing first makes the counter equal to the depth of the closing element, which the
      // checks below compare against. For example, closing a Name at depth 4 takes it from 5 to 4;
      // since 4 < 5, the state returns to the item.
      m_nestingLevel--;
      switch (m_state) {
         case in_bibusHeader:
            if (m_nestingLevel < 1) {
               m_state = unknown;
               }
            break;
         case in_additionalInfo:
            // The end tag is forwarded before the depth check, so the sub handler also sees
            // AdditionalInfo close; it gets endDocument once the depth drops back to 1.
            m_additionalInfoHandler.endElement(uri,localname,qname);
            if (m_nestingLevel < 2) {
               m_state = in_bibusHeader;
               m_additionalInfoHandler.endDocument();
               }
            break;
         case in_hdrSession:
            if (m_nestingLevel < 2) {
               m_state = in_bibusHeader;
               }
            break;
         case in_hdrSession_formFieldVars:
         case in_hdrSession_environmentVars:
         case in_hdrSession_cookieVars:
         case in_hdrSession_setCookieVars:
            if (m_nestingLevel < 3) {
               m_state = in_hdrSession;
               }
            break;
         case in_hdrSession_formFieldVars_item:
            // The item closes when the depth drops to 3, and it is added only if a Name was read.
            if (m_nestingLevel < 4) {
               m_state = in_hdrSession_formFieldVars;
			   if (m_itemName != null)
			   {
                   m_biBusHeader.addFormFieldVar(m_itemName,m_itemValue,m_itemFormat);
			   }
            }
			break;
		 case in_hdrSession_formFieldVars_item_format:
			if (m_nestingLevel < 5) {
				// Buffered text of the Format element; an empty element gives an empty string, not
				// null.
				m_itemFormat = m_chars.toString();
				m_state = in_hdrSession_formFieldVars_item;
			}
			break;
		case in_hdrSession_formFieldVars_item_name:
            if (m_nestingLevel < 5) {
               m_itemName = m_chars.toString();
               m_state = in_hdrSession_formFieldVars_item;
            }
            break;
         case in_hdrSession_formFieldVars_item_value:
            if (m_nestingLevel < 5) {
               m_itemValue = m_chars.toString();
               m_state = in_hdrSession_formFieldVars_item;
            }
            break;
         case in_hdrSession_environmentVars_item:
            if (m_nestingLevel < 4) {
               m_state = in_hdrSession_environmentVars;
			   if (m_itemName != null)
				m_biBusHeader.addEnvVar(m_itemName,m_itemValue);
            }
            break;
         case in_hdrSession_environmentVars_item_name:
            if (m_nestingLevel < 5) {
               m_itemName = m_chars.toString();
               m_state = in_hdrSession_environmentVars_item;
            }
            break;
         case in_hdrSession_environmentVars_item_value:
            if (m_nestingLevel < 5) {
               m_itemValue = m_chars.toString();
               m_state = in_hdrSession_environmentVars_item;
            }
            break;
         case in_hdrSession_cookieVars_item:
			 if (m_nestingLevel < 4) {
               m_state = in_hdrSession_cookieVars;
			   if (m_itemName != null)
				m_biBusHeader.addCookieVar(m_itemName,m_itemValue);
			 }
			 break;
         case in_hdrSession_cookieVars_item_name:
            if (m_nestingLevel < 5) {
               m_itemName = m_chars.toString();
               m_state = in_hdrSession_cookieVars_item;
            }
            break;
         case in_hdrSession_cookieVars_item_value:
            if (m_nestingLevel < 5) {
               m_itemValue = m_chars.toString();
               m_state = in_hdrSession_cookieVars_item;
            }
            break;
         case in_hdrSession_setCookieVars_item:
            if (m_nestingLevel < 4) {
               m_state = in_hdrSession_setCookieVars;
			   if (m_itemName != null)
				m_biBusHeader.addSetCookieVar(m_itemName,m_itemValue,m_itemPath,m_itemMaxAge,m_itemDomain,m_itemSecure);
            }
			break;
         case in_hdrSession_setCookieVars_item_name:
            if (m_nestingLevel < 5) {
               m_itemName = m_chars.toString();
               m_state = in_hdrSession_setCookieVars_item;
            }
            break;
         case in_hdrSession_setCookieVars_item_value:
            if (m_nestingLevel < 5) {
               m_itemValue = m_chars.toString();
               m_state = in_hdrSession_setCookieVars_item;
            }
            break;
         case in_hdrSession_setCookieVars_item_path:
            if (m_nestingLevel < 5) {
               m_itemPath = m_chars.toString();
               m_state = in_hdrSession_setCookieVars_item;
            }
            break;
         case in_hdrSession_setCookieVars_item_maxAge:
            if (m_nestingLevel < 5) {
               m_itemMaxAge = m_chars.toString();
               m_state = in_hdrSession_setCookieVars_item;
            }
            break;
         case in_hdrSession_setCookieVars_item_domain:
            if (m_nestingLevel < 5) {
               m_itemDomain = m_chars.toString();
               m_state = in_hdrSession_setCookieVars_item;
            }
            break;
         case in_hdrSession_setCookieVars_item_secure:
            if (m_nestingLevel < 5) {
               m_itemSecure = m_chars.toString();
               m_state = in_hdrSession_setCookieVars_item;
            }
            break;
         case in_CAM:
            if (m_nestingLevel < 2) {
               m_state = in_bibusHeader;
               }
            break;
         case in_CAM_CAMPassport:
            if (m_nestingLevel < 3) {
               m_state = in_CAM;
               }
            break;
         case in_CAM_CAMPassport_id:
            if (m_nestingLevel < 4) {
               // The field is simply assigned, so a later ID element replaces an earlier one.
               m_biBusHeader.m_passportID = m_chars.toString();
               m_state = in_CAM_CAMPassport;
            }
            break;
         case in_CAM_Credentials:
            if (m_nestingLevel < 3) {
               m_state = in_CAM;
               }
            break;
         case in_CAM_Credentials_item:
            if (m_nestingLevel < 4) {
                // Stored under the element name captured in startElement; the credential text may
                // be empty.
                m_biBusHeader.addCredential(m_itemName, m_chars.toString());
               m_state = in_CAM_Credentials;
               }
            break;
         case in_CAM_TrustedCredential:
            if (m_nestingLevel < 3) {
               // Trusted credentials are always keyed by the tag constant itself, never by any
               // name taken from the document.
               m_biBusHeader.addTrustedCredential(XmlTag.CAMTrustedCredential, m_chars.toString());
               m_state = in_CAM;
               }
            break;
         case in_CAM_Action:
            if (m_nestingLevel < 3) {
               // Action text is assigned directly, so the last Action element in the header wins.
               m_biBusHeader.m_action = m_chars.toString();
               m_state = in_CAM;
               }
            break;
            
         case in_CAM_Securityblob:
             if (m_nestingLevel < 3) {
            	 m_biBusHeader.setSecurityBlob(m_chars.toString());
                m_state = in_CAM;
                }
             break;
         }
      // Clearing after every end tag keeps text from one leaf out of the next, so each leaf case
      // above must read m_chars before this point.
      m_chars.reset();
      }


   public void
   endDocument()
      {
      }

/**
 * Points the handler and its AdditionalInfo sub handler at an existing header. The argument must
 * not be null, since its additional info is read at once. Call this before parsing, because
 * startDocument creates a header only when none is set.
 */
public void setBiBusHeader(BiBusHeader theBiBusHeader) {
	m_biBusHeader = theBiBusHeader;
	m_additionalInfoHandler.setAdditionalInfo(m_biBusHeader.m_additionalInfo);
}
}

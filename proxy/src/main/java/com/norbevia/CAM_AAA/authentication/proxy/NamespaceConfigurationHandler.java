/*
 * Reads a namespace configuration document with a small state machine and writes the results into
 * a NamespaceConfiguration. The root instance element's name attribute becomes the display name.
 * The value text of the parameter elements named ID and AuthModule becomes the ID and the
 * authentication module. startElement changes state only at the depth each element is expected,
 * characters buffers text only inside those two value elements, and endElement stores the buffer
 * and steps the state back. setNamespaceConfiguration should be called before parsing so the
 * results land in the caller's object.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX XML handler that processes a namespace configuration document.
 */

class NamespaceConfigurationHandler
   extends DefaultHandler {
private NamespaceConfiguration  m_nsConfig;
/**
 * Current parser state; it starts as unknown and is reset in startDocument.
 */
private int                     m_state = unknown;
/**
 * Number of open elements, which is the depth of the element being started.
 */
private int                     m_nestingLevel;
private CharArrayWriter         m_chars;

   // Parser states
public final static int         unknown = 0;
public final static int         in_instance = 1;
public final static int         in_parameter_nsID = 2;
public final static int         in_parameter_authModule = 3;
public final static int         in_parameter_nsID_value = 4;
public final static int         in_parameter_authModule_value = 5;

/**
 * Element and attribute names expected in the configuration document.
 */
private final static String kElementParameter = "parameter";
private final static String kAttributeName    = "name";
private final static String kElementValue     = "value";
private final static String kAttributeClass   = "class";
private final static String kNamesInstance    = "instance";

public
NamespaceConfigurationHandler()
   {
   super();
   m_nsConfig = null;
   m_chars = new CharArrayWriter();
   }

//
// namespace configuration setter
//
public void
setNamespaceConfiguration(
   NamespaceConfiguration  theNamespaceConfig)
   {
   m_nsConfig = theNamespaceConfig;
   }





   // Notify the handler of the start of a document.

public void
startDocument()
   {
   m_state = unknown;
   m_nestingLevel = 0;
   // Without a configuration set beforehand, the results go into a new one created here.
   if (m_nsConfig == null) {
	   m_nsConfig = new NamespaceConfiguration(null, null);
   }
   // Clearing the values means a parameter missing from this document is reported as null, rather
   // than as a value left over from an earlier parse.
   m_nsConfig.m_ID = null;
   m_nsConfig.m_displayName = null;
   m_nsConfig.m_authModule = null;
   }





   // Notify the handler of the end of a document.

public void
endDocument()
   throws SAXException
   {
   }





   // The start of an element is signaled

public void
startElement(
   String      uri,
   String      name,
   String      qName,
   Attributes  atts)
   throws SAXException
   {
   switch (m_state) {
      case unknown:
         if (m_nestingLevel == 0) {   // Must be <instance>
            if (name.equals(kNamesInstance)) {
               // The display name is the root's name attribute, or null if that attribute is
               // absent.
               m_nsConfig.m_displayName =
					atts.getValue(XmlTag.Empty,kAttributeName);
               m_state = in_instance;
               }
            }
         break;

      case in_instance:
         if (m_nestingLevel == 1) {   // Must be <parameter>
            if (name.equals(kElementParameter)) {
               String  parameterName = atts.getValue(XmlTag.Empty,
					kAttributeName);
               // Parameters with any other name keep the state at in_instance, so their values are
               // ignored.
               if (parameterName.equals(XmlTag.ID)) {
                  m_state = in_parameter_nsID;
               }
               else if (parameterName.equals(XmlTag.AuthModule)) {
                  m_state = in_parameter_authModule;
               }
            }
         }
         break;

      case in_parameter_nsID:
         if (m_nestingLevel == 2) {
            if (name.equals(kElementValue)) {
               m_state = in_parameter_nsID_value;
            }
         }
         break;

      case in_parameter_authModule:
         if (m_nestingLevel == 2) {
            if (name.equals(kElementValue)) {
               m_state = in_parameter_authModule_value;
            }
         }
         break;
      }
   // Counted for every start tag so the depth checks follow the document's real nesting.
   m_nestingLevel++;
   }





   // Character data is signaled

public void
characters(
   char[] ch,
   int    start,
   int    length)
   throws SAXException
   {
   switch (m_state) {
      case in_parameter_nsID_value:
      case in_parameter_authModule_value:
         // Text may arrive in several calls, so it is appended until the end tag.
         m_chars.write(ch,start,length);
         break;
      }
   }





// The end of an element is signaled

public void
endElement(
   String   uri,
   String   name,
   String   qName)
   throws SAXException
   {
   // No depth check follows: while in a parameter or value state, every end tag steps the state
   // back one level, and end tags in other states change nothing.
   m_nestingLevel--;
   switch (m_state) {
      case in_parameter_nsID:
         m_state = in_instance;
         break;
      case in_parameter_authModule:
         m_state = in_instance;
         break;
      case in_parameter_nsID_value:
         // The buffered value text becomes the ID; an empty value element gives an empty string.
         m_nsConfig.m_ID = m_chars.toString();
         m_state = in_parameter_nsID;
         break;
      case in_parameter_authModule_value:
         m_nsConfig.m_authModule = m_chars.toString();
         m_state = in_parameter_authModule;
         break;
      }
   // Reset after every end tag so text never carries over into the next value.
   m_chars.reset();
   }
}

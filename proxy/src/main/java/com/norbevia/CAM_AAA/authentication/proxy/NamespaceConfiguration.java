/*
 * Holds a namespace's ID, display name and authentication module. These are filled by parsing an
 * XML configuration from a string or a file with NamespaceConfigurationHandler, which writes
 * straight into the protected fields. The server locale and install location come only from the
 * constructor. Any parse failure is printed and swallowed, so callers see whatever fields were set
 * before the error, or null.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.INamespaceConfiguration;

import java.io.CharArrayReader;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Instances of this class represent the configuration of a namespace.
 * The configuration is represented by an XML document.
 */

class NamespaceConfiguration
   implements
   INamespaceConfiguration {
/**
 * Written directly by NamespaceConfigurationHandler, which clears them to null at the start of
 * every parse.
 */
protected String m_ID = null;
protected String m_displayName = null;
protected String m_authModule = null;
protected Locale m_serverLocale;
protected String m_installLocation;


/**
 * Instantiate a namespace configuration
 */
public
NamespaceConfiguration(
   Locale  theServerLocale,
   String  theInstallLocation)
   {
   m_serverLocale = theServerLocale;
   m_installLocation = theInstallLocation;
   }





/**
 * Read the namespace configuration from the specified
 * XML document.
 */
public void
readFromXML(
    String  configDoc)
    {
    try {
        SAXParserFactory                spf = SAXParserFactory.newInstance();
        NamespaceConfigurationHandler   nsch;
        SAXParser                       saxParser;
        InputSource                     namespaceConfigDoc;

        // Namespace awareness makes SAX report local names, which the handler compares against.
        spf.setNamespaceAware(true);
        // Do not resolve external entities
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        nsch = new NamespaceConfigurationHandler();
        saxParser = spf.newSAXParser();
        // The handler writes its results into this object instead of creating its own.
        nsch.setNamespaceConfiguration(this);

        // The string is read as characters, so any encoding declaration inside it has no effect on
        // decoding.
        namespaceConfigDoc = new InputSource(new CharArrayReader(configDoc.toCharArray()));
        saxParser.parse(namespaceConfigDoc,nsch);

        }
        catch (java.lang.Throwable t) {
    // Every error, from parser setup to malformed XML, ends up here, and nothing is rethrown.
    t.printStackTrace();
    }
}

public void readFromFile(String theFileName)
    {
    try {
        SAXParserFactory                spf = SAXParserFactory.newInstance();
        NamespaceConfigurationHandler   nsch;
        SAXParser                       saxParser;

        spf.setNamespaceAware(true);
        // Do not resolve external entities
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        nsch = new NamespaceConfigurationHandler();
        saxParser = spf.newSAXParser();
        nsch.setNamespaceConfiguration(this);

        // SAXParser.parse takes a String argument as a URI, so the file name is resolved as a URI
        // reference.
        saxParser.parse(theFileName, nsch);

        }
        catch (java.lang.Throwable t) {
    t.printStackTrace();
    }
}




public
String
getNamespaceAuthModule()
   {
   return m_authModule;
   }


public
String
getDisplayName()
   {
   return m_displayName;
   }


public
String
getID()
   {
   return m_ID;
   }
   
   
   public
   Locale
   getServerLocale()
      {
      return m_serverLocale;
      }


public
String
getInstallLocation()
   {
   return m_installLocation;
   }

}

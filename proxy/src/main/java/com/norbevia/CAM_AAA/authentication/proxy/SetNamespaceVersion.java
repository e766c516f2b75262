/*
 * Parses a set-namespace-version XML document, given either as a string or as a file, and keeps
 * the namespace ID and version found in it. Each read method builds a namespace-aware SAX parser
 * with external entity and DTD loading turned off. It then registers itself with a
 * SetNamespaceVersionHandler, which assigns the two fields directly while parsing. Fields that the
 * document lacks keep their earlier values, which are null before any read.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import java.io.CharArrayReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class SetNamespaceVersion 
{
  /**
   * These fields are protected so that the handler in the same package can assign them in
   * endElement.
   */
  protected String m_namespaceID;
  protected String m_namespaceVersion;
  
  public SetNamespaceVersion()
  {
  }

  // read in the setNamesapceVersion doc
  public void readFromXml(String theNamespaceVersionDoc) throws UnrecoverableException 
  {
    try
    {
      SetNamespaceVersionHandler nsVerDocHandler = new SetNamespaceVersionHandler();
      SAXParser parser;
      SAXParserFactory saxParserFac = SAXParserFactory.newInstance();
      saxParserFac.setNamespaceAware(true);
      // do not resolve external entities or DTDs
      saxParserFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxParserFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParserFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser = saxParserFac.newSAXParser();
      
      // This must happen before parsing, because otherwise the handler's startDocument creates its
      // own SetNamespaceVersion and the parsed values never reach this object.
      nsVerDocHandler.setNamespaceVersion(this);
      
      parser.parse(new InputSource(new CharArrayReader(theNamespaceVersionDoc.toCharArray())), nsVerDocHandler);
    }catch(Throwable e)
    {
      // Any Throwable is rethrown as UnrecoverableException with only its message, whether it
      // comes from parser setup, a malformed document or a null argument.
      throw new UnrecoverableException("Internal Error", e.getMessage());
    }
  }

  // read in the setNamesapceVersion doc
  public void readFromFile(String theFileName) throws UnrecoverableException 
  {
    try 
    {
      SetNamespaceVersionHandler nsVerDocHandler = new SetNamespaceVersionHandler();
      SAXParser parser;
      SAXParserFactory saxParserFac = SAXParserFactory.newInstance();
      saxParserFac.setNamespaceAware(true);
      // do not resolve external entities or DTDs
      saxParserFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxParserFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParserFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser = saxParserFac.newSAXParser();
      
      nsVerDocHandler.setNamespaceVersion(this);
      
      // SAXParser treats the string as the URI of the content to parse.
      parser.parse(theFileName, nsVerDocHandler);
    }
    catch (Throwable e) {
      throw new UnrecoverableException("Internal Error", e.getMessage());
    }
  }

  // get the namespace version
  public String getNamespaceVersion()
  {
    return m_namespaceVersion;
  }

  // get the ns ID
  public String getNamespaceID()
  {
    return m_namespaceID;
  }
}

package com.norbevia.CAM_AAA.authentication.proxy;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX state machine that copies the text of the namespace ID and version elements. These must be
 * direct children of the top-level document element.
 */
class SetNamespaceVersionHandler extends DefaultHandler
{
  // current SAX state
  private static final int unknown = 0;
  private static final int in_setNamespaceVersion = 1;
  private static final int in_setNamespaceVersion_nsID = 2;
  private static final int in_setNamespaceVersion_nsVersion = 3;

  // our current state, nesting level and last tempvalue
  private int m_state;
  private int m_nestingLevel;
  private StringBuffer m_tempValue = new StringBuffer();
  private CharArrayWriter m_chars;

  // our parsed namespace version doc
  private SetNamespaceVersion m_nsVerDoc;
  
  public SetNamespaceVersionHandler()
  {
    m_state = unknown;
    m_nsVerDoc = null;
    m_chars = new CharArrayWriter();
  }

  // set the namespace version doc
  public void setNamespaceVersion(SetNamespaceVersion theSetNsVersion)
  {
    m_nsVerDoc = theSetNsVersion;
  }
  
  // we set our initial state
  public void startDocument ()
  {
    m_state = unknown;
    m_nestingLevel = 0;
    if (m_nsVerDoc == null)
      m_nsVerDoc = new SetNamespaceVersion();
  }
  
  public void endDocument () throws SAXException
  {
  }
  
  public void startElement (String uri, String name,
                            String qName, Attributes atts) 
    throws SAXException
  {
    switch (m_state)
    {
    case unknown: // top level, looking for setNamespaceVersionDocument
      // The document element is matched only at depth 0, so a match nested deeper is ignored.
      if ((m_nestingLevel == 0) &&
          (name.equals(XmlTag.SetNamespaceVersionDocument)))
      {
        m_state = in_setNamespaceVersion;
      }
      break;
    case in_setNamespaceVersion: // in setNamespaceVersionDocument, looking for all elements
      // Only direct children at depth 1 are recognized, and a child sets the state it matches.
      if (m_nestingLevel == 1)
      {
        if (name.equals(XmlTag.SetNsVersionNsID))
        {
          m_state = in_setNamespaceVersion_nsID;
        }
        if (name.equals(XmlTag.SetNsVersionNsVersion))
        {
          m_state = in_setNamespaceVersion_nsVersion;
        }
      }
    }
    
    m_nestingLevel ++;
  }
  
  // catch the end, reset our chars for next use, and ensure
  // all our values are extracted if complete
  public void endElement (String uri, String name,
                          String qName) throws SAXException
  {
    // Decrementing first means the level now equals the depth of the element being closed.
    m_nestingLevel --;
  
    switch (m_state)
    {
    case in_setNamespaceVersion:
      if (m_nestingLevel < 1)
      {
        m_state = unknown;
      }
      break;
    case in_setNamespaceVersion_nsID:
      // A level below 2 means the depth-1 element itself closed. A nested child closing leaves the
      // state unchanged, but it still resets the buffer below.
      if (m_nestingLevel < 2)
      {
        m_nsVerDoc.m_namespaceID = m_chars.toString();
        m_state = in_setNamespaceVersion;
      }
      break;
    case in_setNamespaceVersion_nsVersion:
      if (m_nestingLevel < 2)
      {
        m_nsVerDoc.m_namespaceVersion = m_chars.toString();
        m_state = in_setNamespaceVersion;
      }
      break;
    }
  
    // reset our char stream for next time
    m_chars.reset();
  }
  
  // override char handling so that we can catch and parse out
  // the values for each of our elements.
  public void characters(char[] buffer,
                         int start,
                         int length) 
    throws SAXException
  {
    // Text is collected only while inside an ID or version element. Elsewhere it is dropped.
    switch (m_state)
    {
    case in_setNamespaceVersion_nsID:
    case in_setNamespaceVersion_nsVersion:
        m_chars.write(buffer, start, length);
      break;
    }
  }
}

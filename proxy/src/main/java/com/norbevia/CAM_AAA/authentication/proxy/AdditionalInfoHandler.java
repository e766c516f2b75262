/*
 * Turns an additionalInfo XML document, read as SAX events, into values stored on an
 * AdditionalInfo object set before parsing. A state number records which recognized element is
 * open, and m_nestingLevel counts open elements. startElement moves to a child state only at the
 * expected depth, and characters buffers text only in leaf states. endElement returns to the
 * parent state and stores the buffered text once the depth drops below the leaf's level.
 * Unrecognized elements change only the depth.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AdditionalInfoHandler extends DefaultHandler {
	/**
	 * Parser states, one per recognized element path; unknown covers everything before the root
	 * element.
	 */
	public static final int unknown = 0;
	public static final int in_additionalInfo = 1;
	public static final int in_typedLogger = 2;
	public static final int in_ancestors = 3;
	public static final int in_ancestor_value = 4;
	public static final int in_ancestor_item = 5;
	public static final int in_ancestor_item_objectClass = 6;
	public static final int in_ancestor_item_searchPath = 7;
	public static final int in_ancestor_item_title = 8;
	public static final int in_productLocale = 9;
	public static final int in_contentLocale = 10;
	public static final int in_tracking = 11;
	public static final int in_tracking_hopCount = 12;
	public static final int in_tracking_requestContext = 13;
	public static final int in_tracking_sessionContext = 14;
	public static final int in_tracking_stepContext = 15;

	///////////////////////////////////////////////////////////
	// Data Members
	///////////////////////////////////////////////////////////

	private int m_nestingLevel;
	private int m_state;
	private AdditionalInfo m_additionalInfo;
	/**
	 * Fields of the ancestor item being read; child elements fill them and the end of the item
	 * consumes them.
	 */
	private String m_objectClass;
	private String m_searchPath;
	private String m_title;
	/**
	 * Text of the current leaf element, gathered across characters calls and cleared at every end
	 * tag.
	 */
	private CharArrayWriter m_chars;

	///////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////

	public void setAdditionalInfo(AdditionalInfo theAdditionalInfo) {
		m_additionalInfo = theAdditionalInfo;
	}

	public void startDocument() throws SAXException {
		// With no target set, results go into a new object that only this handler references.
		if (m_additionalInfo == null)
			m_additionalInfo = new AdditionalInfo();
		// Empty strings seed the first item's fields, but each finished item resets them to null.
		// A later item missing a child therefore passes null where the first would pass an empty
		// string.
		m_objectClass = new String();
		m_searchPath = new String();
		m_title = new String();
		m_chars = new CharArrayWriter();
		m_state = unknown;
		m_nestingLevel = 0;
	}

	public void endDocument() {
		// we don't clean up because the objects that were being built now
		// belong to the additional info object.
	}

	public void startElement(String uri, String localname, String qName, Attributes atts) throws SAXException {
		switch (m_state) {
		case unknown:
			// Only a root with the expected local name starts parsing; any other root leaves the
			// state unknown and nothing is stored. Namespace URIs are not checked.
			if ((m_nestingLevel == 0) && localname.equals(XmlTag.AdditionalInfo)) {
				m_state = in_additionalInfo;
			}
			break;

		case in_additionalInfo:
			// The level counts open ancestors of the new element: the root opens at 0, its
			// children at 1, children of ancestors and tracking at 2, items at 3, and item
			// children at 4.
			if (m_nestingLevel == 1) {
				if (localname.equals(XmlTag.TypedLogger))
					m_state = in_typedLogger;
				else if (localname.equals(XmlTag.Ancestors))
					m_state = in_ancestors;
				else if (localname.equals(XmlTag.ProductLocale))
					m_state = in_productLocale;
				else if (localname.equals(XmlTag.ContentLocale))
					m_state = in_contentLocale;
				else if (localname.equals(XmlTag.Tracking))
					m_state = in_tracking;
			}
			break;

		case in_ancestors:
			if ((m_nestingLevel == 2) && localname.equals(XmlTag.Value)) {
				m_state = in_ancestor_value;
			}
			break;

		case in_ancestor_value:
			if ((m_nestingLevel == 3) && localname.equals(XmlTag.Item)) {
				m_state = in_ancestor_item;
			}
			break;

		case in_ancestor_item:
			if (m_nestingLevel == 4) {
				if (localname.equals(XmlTag.ObjectClass))
					m_state = in_ancestor_item_objectClass;
				else if (localname.equals(XmlTag.SearchPath))
					m_state = in_ancestor_item_searchPath;
				else if (localname.equals(XmlTag.Title))
					m_state = in_ancestor_item_title;
			}
			break;

		case in_tracking:
			if (m_nestingLevel == 2) {
				if (localname.equals(XmlTag.HopCount))
					m_state = in_tracking_hopCount;
				else if (localname.equals(XmlTag.RequestContext))
					m_state = in_tracking_requestContext;
				else if (localname.equals(XmlTag.SessionContext))
					m_state = in_tracking_sessionContext;
				else if (localname.equals(XmlTag.StepContext))
					m_state = in_tracking_stepContext;
			}
			break;
		}

		// Counted after the switch, so each case compares against the parent's depth.
		m_nestingLevel++;
	}

	//
	// we do this rather than use the attributes object as we don't know if
	// there is just one callback for all of the characters.
	//
	public void characters(char[] ch, int start, int length) throws SAXException {
		switch (m_state) {
		case in_ancestor_item_objectClass:
		case in_ancestor_item_searchPath:
		case in_ancestor_item_title:
		case in_typedLogger:
		case in_productLocale:
		case in_contentLocale:
		case in_tracking_hopCount:
		case in_tracking_requestContext:
		case in_tracking_sessionContext:
		case in_tracking_stepContext:
			// Appended rather than replaced, because one text node can arrive in several
			// callbacks.
			m_chars.write(ch, start, length);
			break;
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Decremented first, so a leaf opened at depth d ends once the level is back to d, which
		// is below d+1. For example, typedLogger opens at 1 and its value is stored when the level
		// returns to 1, which is under 2.
		m_nestingLevel--;

		switch (m_state) {
		case in_additionalInfo:
			if (m_nestingLevel < 1)
				m_state = unknown;
			break;

		case in_typedLogger:
			if (m_nestingLevel < 2) {
				m_additionalInfo.m_typedLogger = m_chars.toString();
				m_state = in_additionalInfo;
			}
			break;

		case in_tracking:
		case in_ancestors:
			if (m_nestingLevel < 2)
				m_state = in_additionalInfo;
			break;

		case in_ancestor_value:
			if (m_nestingLevel < 3)
				m_state = in_ancestors;
			break;

		case in_ancestor_item:
			// Each finished item goes to addAncestor, whose first call drops the default entry. An
			// ancestors block with no items keeps the default.
			if (m_nestingLevel < 4) {
				m_state = in_ancestor_value;
				m_additionalInfo.addAncestor(m_objectClass, m_searchPath, m_title);
				m_objectClass = null;
				m_searchPath = null;
				m_title = null;
			}
			break;

		case in_ancestor_item_objectClass:
			if (m_nestingLevel < 5) {
				m_state = in_ancestor_item;
				m_objectClass = m_chars.toString();
			}
			break;

		case in_ancestor_item_searchPath:
			if (m_nestingLevel < 5) {
				m_state = in_ancestor_item;
				m_searchPath = m_chars.toString();
			}
			break;

		case in_ancestor_item_title:
			if (m_nestingLevel < 5) {
				m_state = in_ancestor_item;
				m_title = m_chars.toString();
			}
			break;

		case in_productLocale:
			if (m_nestingLevel < 2) {
				m_additionalInfo.m_productLocale = XmlSerializer.toLocale(m_chars.toString());
				m_state = in_additionalInfo;
			}
			break;

		case in_contentLocale:
			if (m_nestingLevel < 2) {
				m_additionalInfo.m_contentLocale = XmlSerializer.toLocale(m_chars.toString());
				m_state = in_additionalInfo;
			}
			break;

		case in_tracking_hopCount:
			if (m_nestingLevel < 3) {
				m_state = in_tracking;
				m_additionalInfo.m_hopCount = m_chars.toString();
			}
			break;

		case in_tracking_requestContext:
			if (m_nestingLevel < 3) {
				m_state = in_tracking;
				m_additionalInfo.m_requestID = m_chars.toString();
			}
			break;

		case in_tracking_sessionContext:
			if (m_nestingLevel < 3) {
				m_state = in_tracking;
				m_additionalInfo.m_sessionID = m_chars.toString();
			}
			break;

		case in_tracking_stepContext:
			if (m_nestingLevel < 3) {
				m_state = in_tracking;
				m_additionalInfo.m_stepID = m_chars.toString();
			}
			break;
		}
		// Runs for every end tag, nested or unrecognized ones included. Inside a leaf, text
		// gathered before a nested child closes is dropped.
		m_chars.reset();
	}
}

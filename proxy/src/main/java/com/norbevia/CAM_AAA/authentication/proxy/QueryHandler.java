/*
 * Turns a SOAP envelope that contains a query document into the fields of a Query, using SAX
 * callbacks. Two counters drive it: m_state marks a position in a fixed element tree, and
 * m_nestingLevel is the current depth. startElement moves to a child state only when the expected
 * element appears at the expected depth. endElement returns to the parent state once the depth
 * falls below the level at which the state began. Element text is gathered in m_chars only in leaf
 * states and is read and cleared at each element end. Header elements are passed on to a
 * BiBusHeaderHandler, and setQueryObject has to be called before parsing starts.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISortProperty;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import java.io.CharArrayWriter;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class QueryHandler extends DefaultHandler {
    /**
     * The numbers only tell states apart; no code orders or compares them.
     */
    private static final int kUnknown = 0;
    private static final int kStateEnvelope = 2;
    private static final int kStateHeader = 3;
    private static final int kStateHeader_biBusHeader = 4;
    private static final int kStateBody = 6;
    private static final int kStateQuery = 7;
    private static final int kStateSearch = 8;
    private static final int kStateProperties = 9;
    private static final int kStatePropertiesItem = 10;
    private static final int kStateSortBy = 11;
    private static final int kStateSortByItem = 12;
    private static final int kStateSortBy_propName = 13;
    private static final int kStateSortBy_order = 14;
    private static final int kStateOptions = 15;
    private static final int kStateOptions_refProps = 16;
    private static final int kStateOptions_refPropsItem = 17;
    private static final int kStateOptions_refProps_refPropName = 18;
    private static final int kStateOptions_refProps_properties = 19;
    private static final int kStateOptions_refProps_propertiesItem = 20;
    private static final int kStateOptions_skipObjects = 21;
    private static final int kStateOptions_maxObjects = 22;
    private static final int kStateOptions_schemaInfo = 23;

    private int m_state = kUnknown;

    /**
     * Counts the open elements. Inside startElement it equals the depth of the element being
     * opened: Envelope 0, Header and Body 1, the header element and the query document 2, and
     * search, properties, sortBy and options 3.
     */
    private int m_nestingLevel = 0;
    
    /**
     * Text that starts with the first search-path prefix has only its quote form rewritten, and
     * text that starts with the second prefix has only its apostrophe form rewritten. replaceAll
     * reads the first tag as a regular expression; any other text comes back unchanged.
     */
    private String unescapeDelimiterCharacter(String encodedValue)
    {
        String value = encodedValue;
        if (value.startsWith(XmlTag.CAMID_SearchPathStart))
        {
            value = value.replaceAll(XmlTag.CAMID_CharacterQuoteEncoded, XmlTag.CAMID_CharacterQuoteEscaped);
        }
        else if (value.startsWith(XmlTag.CAMID_SearchPathStart2))
        {
            value = value.replaceAll(XmlTag.CAMID_CharacterApostropheEncoded, XmlTag.CAMID_CharacterApostropheEscaped);
        }
        return value;
    }

    private BiBusHeaderHandler  m_biBusHeaderHandler;
    /**
     * One buffer serves whichever leaf element is open; endElement clears it on every closing tag.
     */
    private CharArrayWriter     m_chars;
    /**
     * Neither the ref-prop name nor the sort name and order are cleared between items, so an item
     * that lacks that child inherits the previous item's value.
     */
    private String              m_refPropName;
    private Vector              m_refPropProperties;

    // properties sort breakdown
    private String              m_propertySortName;
    private int                 m_propertySortOrder;

    private Query               m_queryObject = null;

    public QueryHandler() {
        m_biBusHeaderHandler = new BiBusHeaderHandler();
        m_chars = new CharArrayWriter();
        m_refPropName = null;
        m_refPropProperties = new Vector();
        m_propertySortName = null;
        m_propertySortOrder = ISortProperty.SortOrderUnknown;
    }

    /**
     * Dereferences queryObject right away, so a null argument throws; the header handler then
     * writes into that Query's header.
     */
    public void setQueryObject(Query queryObject) {
        m_queryObject = queryObject;
        m_biBusHeaderHandler.setBiBusHeader(m_queryObject.m_biBusHeader);
    }

    /**
     * Resets state and depth so that a handler can parse another document.
     */
    public void startDocument() {
        m_state = kUnknown;
        m_nestingLevel = 0;

        if (m_queryObject == null)
            m_queryObject = new Query();
    }

    public void endDocument() throws SAXException {
    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        // Each case acts only at the depth where its children appear. An element with an unknown
        // name or at another depth leaves the state as it is, so its whole subtree is ignored,
        // because its descendants arrive at depths no case checks.
        switch (m_state) {
        case kUnknown:
            // Only the local name is compared, so any namespace is accepted; the envelope must be
            // the root element.
            if (m_nestingLevel == 0 && localName.equals(XmlTag.SoapEnv_Envelope))
                m_state = kStateEnvelope;
            break;
        case kStateEnvelope:
            if (m_nestingLevel == 1) {
                if (localName.equals(XmlTag.SoapEnv_Header)) {
                    m_state = kStateHeader;
                } else if (localName.equals(XmlTag.Body)) {
                    m_state = kStateBody;
                }
            }
            break;
        case kStateHeader:
            if (m_nestingLevel == 2 && localName.equals(XmlTag.BiBusHeader)) {
                // The sub-handler is restarted and also receives the header element itself, so it
                // sees the full subtree from its root.
                m_biBusHeaderHandler.startDocument();
                m_biBusHeaderHandler.startElement(namespaceURI, localName,
                        qName, atts);
                m_state = kStateHeader_biBusHeader;
            }
            break;
        case kStateHeader_biBusHeader:
            m_biBusHeaderHandler.startElement(namespaceURI, localName, qName,
                    atts);
            break;
        case kStateBody:
            if (m_nestingLevel == 2 && localName.equals(XmlTag.QueryDocument))
                m_state = kStateQuery;
            break;
        case kStateQuery:
            if (m_nestingLevel == 3) {
                if (localName.equals(XmlTag.Query_Search)) {
                    m_state = kStateSearch;
                } else if (localName.equals(XmlTag.Query_Properties)) {
                    m_state = kStateProperties;
                } else if (localName.equals(XmlTag.Query_SortBy)) {
                    m_state = kStateSortBy;
                } else if (localName.equals(XmlTag.Query_Options)) {
                    m_state = kStateOptions;
                }
            }
            break;
        case kStateSearch:
            // Elements nested inside search do not change state, but the buffer reset at each of
            // their end tags drops any text gathered before that point.
            break;
        case kStateProperties:
            if (m_nestingLevel == 4) {
                // Any element name at depth 4 counts as a property item, and the same holds for
                // sort items below.
                m_state = kStatePropertiesItem;
            }
            break;
        case kStatePropertiesItem:
            break;
        case kStateSortBy:
            if (m_nestingLevel == 4) {
                m_state = kStateSortByItem;
            }
            break;
        case kStateSortByItem:
            if (m_nestingLevel == 5) {
                if (localName.equals(XmlTag.Query_Options_PropName)) {
                    m_state = kStateSortBy_propName;
                } else if (localName.equals(XmlTag.Query_Options_Order)) {
                    m_state = kStateSortBy_order;
                }
            }
            break;
        case kStateSortBy_propName:
            break;
        case kStateSortBy_order:
            break;
        case kStateOptions:
            if (m_nestingLevel == 4) {
                if (localName.equals(XmlTag.Query_Options_RefProps)) {
                    m_state = kStateOptions_refProps;
                } else if (localName.equals(XmlTag.Query_Options_SkipObjects)) {
                    m_state = kStateOptions_skipObjects;
                } else if (localName.equals(XmlTag.Query_Options_MaxObjects)) {
                    m_state = kStateOptions_maxObjects;
                } else if (localName.equals(XmlTag.Query_Options_SchemaInfo)) {
                    m_state = kStateOptions_schemaInfo;
                }
            }
            break;
        case kStateOptions_refProps:
            if (m_nestingLevel == 5 && localName.equals(XmlTag.Item)) {
                m_state = kStateOptions_refPropsItem;
            }
            break;
        case kStateOptions_refPropsItem:
            if (m_nestingLevel == 6) {
                if (localName.equals(XmlTag.Query_Options_RefPropName)) {
                    m_state = kStateOptions_refProps_refPropName;
                } else if (localName.equals(XmlTag.Query_Properties)) {
                    m_state = kStateOptions_refProps_properties;
                }
            }
            break;
        case kStateOptions_refProps_refPropName:
            break;
        case kStateOptions_refProps_properties:
            if (m_nestingLevel == 7 && localName.equals(XmlTag.Item)) {
                m_state = kStateOptions_refProps_propertiesItem;
            }
            break;
        case kStateOptions_refProps_propertiesItem:
            break;
        case kStateOptions_skipObjects:
            break;
        case kStateOptions_maxObjects:
            break;
        case kStateOptions_schemaInfo:
            break;
        default:
            break;
        }

        // The increment comes after the switch, so the depth checks above see the depth of the
        // element that is opening.
        m_nestingLevel++;
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // The decrement comes first, so each "< n" test holds only when the element that began the
        // state closes. Example: search opens at depth 3, and at its end the depth falls to 3,
        // which is below 4, so the state goes back to query. A child of search closes at depth 4
        // and changes nothing.
        m_nestingLevel--;

        switch (m_state) {
        case kUnknown:
            break;
        case kStateEnvelope:
            if (m_nestingLevel < 1)
                m_state = kUnknown;
            break;
        case kStateHeader:
            if (m_nestingLevel < 2)
                m_state = kStateEnvelope;
            break;
        case kStateHeader_biBusHeader:
            // The end tag is passed on before the depth check, so the header handler also sees the
            // close of its own root element.
            m_biBusHeaderHandler.endElement(namespaceURI, localName, qName);
            if (m_nestingLevel < 3)
                m_state = kStateHeader;
            break;
        // The body and query states are never left; their end tags change nothing.
        case kStateBody:
            break;
        case kStateQuery:
            break;
        case kStateSearch:
            if (m_nestingLevel < 4) {
                try 
                {
                    String searchExpr = m_chars.toString();
                    searchExpr = unescapeDelimiterCharacter(searchExpr);
                    // A search expression that fails to build fails the whole query.
                    m_queryObject.m_searchExpression = new SearchExpression(searchExpr);
                } catch (UnrecoverableException uex) {
                    // Only the first message survives; readFromXML later wraps this SAXException
                    // into another UnrecoverableException.
                    throw new SAXException(uex.getMessages()[0]);
                }

                m_state = kStateQuery;
            }
            break;
        case kStateProperties:
            if (m_nestingLevel < 4) {
                m_state = kStateQuery;
            }
            break;
        case kStatePropertiesItem:
            if (m_nestingLevel < 5) {
                // The raw name is always recorded. Then distributionMembers, securityMembers and
                // members, matched without regard to case, are each stored as the members name and
                // set the flag that QueryOption.getRefProps reads. Requesting both securityMembers
                // and members therefore adds members twice.
                m_queryObject.m_realInternalProperties.add(m_chars.toString());
                if (m_chars.toString().equalsIgnoreCase(XmlTag.Property_distributionMembers)) {
                    m_queryObject.m_properties.add(XmlTag.Property_members);
                    m_queryObject.m_queryOption.m_distributionMembersRef = true;
                } else if (m_chars.toString().equalsIgnoreCase(XmlTag.Property_securityMembers)) {
                    m_queryObject.m_properties.add(XmlTag.Property_members);
                    m_queryObject.m_queryOption.m_securityMembersRef = true;
                } else if (m_chars.toString().equalsIgnoreCase(XmlTag.Property_members)) {
                    m_queryObject.m_properties.add(XmlTag.Property_members);
                    m_queryObject.m_queryOption.m_membersRef = true;
                }
                else
                    m_queryObject.m_properties.add(m_chars.toString());
                m_state = kStateProperties;
            }
            break;
        case kStateSortBy:
            if (m_nestingLevel < 4) {
                m_state = kStateQuery;
            }
            break;
        case kStateSortByItem:
            if (m_nestingLevel < 5) {
                // Sort name and order are not reset between items, so an item missing either child
                // reuses the previous item's value, or null and SortOrderUnknown for the first.
                m_queryObject.m_sortProperties.add(new SortProperty(
                        m_propertySortName, m_propertySortOrder));
                // Each closing sort item appends one SortProperty, so the list follows document
                // order.
                m_state = kStateSortBy;
            }
            break;
        case kStateSortBy_propName:
            if (m_nestingLevel < 6) {
                m_propertySortName = m_chars.toString();
                m_state = kStateSortByItem;
            }
            break;
        case kStateSortBy_order:
            if (m_nestingLevel < 6) {
                String strOrder = m_chars.toString();
                // Anything but the two order names, including empty text, is an unknown order.
                if (strOrder.equals(XmlTag.Query_Options_Order_Ascending))
                    m_propertySortOrder = ISortProperty.SortOrderAscending;
                else if (strOrder.equals(XmlTag.Query_Options_Order_Descending))
                    m_propertySortOrder = ISortProperty.SortOrderDescending;
                else
                    m_propertySortOrder = ISortProperty.SortOrderUnknown;

                m_state = kStateSortByItem;
            }
            break;
        case kStateOptions:
            if (m_nestingLevel < 4) {
                m_state = kStateQuery;
            }
            break;
        case kStateOptions_refProps:
            if (m_nestingLevel < 5) {
                m_state = kStateOptions;
            }
            break;
        case kStateOptions_refPropsItem:
            if (m_nestingLevel < 6) {
                // Merges with any list already stored under the same name.
                m_queryObject.m_queryOption.addRefProps(m_refPropName,
                        m_refPropProperties);
                // A new vector is needed because addRefProps may keep the one passed as the stored
                // map value.
                m_refPropProperties = new Vector();
                m_state = kStateOptions_refProps;
            }
            break;
        case kStateOptions_refProps_refPropName:
            if (m_nestingLevel < 7) {
                m_refPropName = m_chars.toString();
                m_state = kStateOptions_refPropsItem;
            }
            break;
        case kStateOptions_refProps_properties:
            if (m_nestingLevel < 7) {
                m_state = kStateOptions_refPropsItem;
            }
            break;
        case kStateOptions_refProps_propertiesItem:
            if (m_nestingLevel < 8) {
                m_state = kStateOptions_refProps_properties;
                m_refPropProperties.add(m_chars.toString());
            }
            break;
        case kStateOptions_skipObjects:
            if (m_nestingLevel < 5) {
                // Long.parseLong throws NumberFormatException on empty, non-numeric or
                // whitespace-padded text; that propagates out of parse and is wrapped by Query.
                m_queryObject.m_queryOption.m_skipCount = Long.parseLong(m_chars.toString());
                m_state = kStateOptions;
            }
            break;
        case kStateOptions_maxObjects:
            if (m_nestingLevel < 5) {
                m_queryObject.m_queryOption.m_maxCount = Long.parseLong(m_chars.toString());
                m_state = kStateOptions;
            }
            break;
        case kStateOptions_schemaInfo:
            if (m_nestingLevel < 5) {
                // Only an exact match with the true tag enables schema info; any other text,
                // including empty text, disables it.
                if (m_chars.toString().equals(XmlTag.True))
                    m_queryObject.m_queryOption.m_schemaInfo = true;
                else
                    m_queryObject.m_queryOption.m_schemaInfo = false;
                m_state = kStateOptions;
            }
            break;
        default:
            break;
        }

        // Clearing here after every end tag keeps one element's text from leaking into the next
        // value.
        m_chars.reset();
    }

    public void characters(char[] ch, int start, int length)
    throws SAXException {
        // SAX may split one text node across several calls, so chunks are appended and the value
        // is read only at the element end.
        switch (m_state) {
        case kUnknown:
            break;
        case kStateEnvelope:
            break;
        case kStateHeader:
            break;
        case kStateHeader_biBusHeader:
            m_biBusHeaderHandler.characters(ch, start, length);
            break;
        case kStateBody:
            break;
        case kStateQuery:
            break;
        case kStateSearch:
            m_chars.write(ch, start, length);
            break;
        case kStateProperties:
            break;
        case kStatePropertiesItem:
            m_chars.write(ch, start, length);
            break;
        case kStateSortBy:
            break;
        case kStateSortByItem:
            break;
        case kStateSortBy_propName:
            m_chars.write(ch, start, length);
            break;
        case kStateSortBy_order:
            m_chars.write(ch, start, length);
            break;
        case kStateOptions:
            break;
        case kStateOptions_refProps:
            break;
        case kStateOptions_refPropsItem:
            break;
        case kStateOptions_refProps_refPropName:
            m_chars.write(ch, start, length);
            break;
        case kStateOptions_refProps_properties:
            break;
        case kStateOptions_refProps_propertiesItem:
            m_chars.write(ch, start, length);
            break;
        case kStateOptions_skipObjects:
            m_chars.write(ch, start, length);
            break;
        case kStateOptions_maxObjects:
            m_chars.write(ch, start, length);
            break;
        case kStateOptions_schemaInfo:
            m_chars.write(ch, start, length);
            break;
        }
    }
}

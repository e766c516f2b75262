/*
 * Holds one parsed directory query: the header, the search expression, the requested and sort
 * properties, and the options. readFromXML and readFromFile take a SAX parser from a static pool
 * shared by every Query. They bind a new QueryHandler to this object, so parsing writes straight
 * into the protected fields, and hand the parser back in a finally block. The getters then expose
 * that state, copying the collections into new arrays.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IQuery;
import com.norbevia.CAM_AAA.authentication.IQueryOption;
import com.norbevia.CAM_AAA.authentication.ISearchExpression;
import com.norbevia.CAM_AAA.authentication.ISortProperty;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import java.io.CharArrayReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class Query implements IQuery {

    protected BiBusHeader          m_biBusHeader;
    protected SearchExpression     m_searchExpression;
    /**
     * Requested property names with the three member-type names folded into the members name;
     * m_realInternalProperties keeps each name exactly as it was written.
     */
    protected Vector               m_properties;
    protected Vector               m_realInternalProperties;
    protected Vector               m_sortProperties;
    protected QueryOption          m_queryOption;
    protected String               m_refPropName;
    /**
     * One pool serves all Query instances and threads; its two methods synchronize on this single
     * instance.
     */
    private static final SAXParserPool saxParserPool = new SAXParserPool();
    private static class SAXParserPool{
        private static final SAXParserFactory saxParserFactory;
        /**
         * Weak keys let the garbage collector reclaim a pooled parser that nothing else
         * references; borrowParser then just builds a new one.
         */
        private static final Set<SAXParser> pool = Collections
                .newSetFromMap(new WeakHashMap<SAXParser, Boolean>());
        /**
         * Assigned once by the static block; when configuring the factory failed, every borrow
         * rethrows this exception instead of producing a parser.
         */
        private static final Exception factoryInitFailure;
        static {
            Exception e = null;
            saxParserFactory = SAXParserFactory.newInstance();
            try{
                saxParserFactory.setNamespaceAware(true);
                saxParserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                // With this feature set, any document that carries a DOCTYPE declaration fails to
                // parse.
                saxParserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (SAXNotRecognizedException | SAXNotSupportedException
                    | ParserConfigurationException ex) {
                e = ex;
            }finally {
                // The finally block assigns the final field exactly once, on both the success path
                // and the failure path.
                factoryInitFailure = e;
            }
        }
        public synchronized SAXParser borrowParser() throws Exception{
            if(factoryInitFailure != null){
                throw factoryInitFailure;
            }
            SAXParser parser = null;
            // Take the first pooled entry; a null entry is discarded and a new parser is created instead.
            Iterator<SAXParser> i = pool.iterator();
            if(i.hasNext()){
                parser = i.next();
                // The entry is removed while the lock is held, so two callers never receive the
                // same parser.
                i.remove();
            }
            if(parser == null){
                parser = saxParserFactory.newSAXParser();
            }
            return parser;
        }
        /**
         * Because the pool is a set, returning a parser that is already pooled, or a second null,
         * leaves one entry.
         */
        public synchronized void returnParser(SAXParser parser){
            pool.add(parser);
        }
    }
    
    /**
     * The search expression stays null until a search element is parsed, so getNamespaceID returns
     * null for a query without one.
     */
    public Query() {
        m_biBusHeader = new BiBusHeader();
        m_searchExpression = null;
        m_properties = new Vector();
        m_realInternalProperties = new Vector();
        m_sortProperties = new Vector();
        m_queryOption = new QueryOption();
        m_refPropName = null;
    }

    /**
     * Parses a query document held in a string; all failures, including a null string, are thrown
     * on, leaving fields at whatever state parsing reached.
     */
    public void readFromXML(String query) throws UnrecoverableException {
        SAXParser parser = null;
        try {
            QueryHandler queryHandler = new QueryHandler();
            // If borrowing throws, parser is still null and the finally block hands null back to
            // the pool.
            parser = saxParserPool.borrowParser();
            // Must run before parse: it ties the handler's header handler to m_biBusHeader, and
            // otherwise startDocument would make the handler fill a new Query.
            queryHandler.setQueryObject(this);
            parser.parse(new InputSource(new CharArrayReader(query.toCharArray())), queryHandler);
        } catch (Throwable e) {
            // Catching Throwable also wraps runtime failures thrown by the handler, such as
            // NumberFormatException from a non-numeric skip or max count; only e.toString() is
            // kept.
            throw new UnrecoverableException("Internal Error", e.toString());
        } finally{
            saxParserPool.returnParser(parser);
        }
    }

    public void readFromFile(String query) throws UnrecoverableException {
        SAXParser parser = null;
        try {
            QueryHandler queryHandler = new QueryHandler();
            parser = saxParserPool.borrowParser();
            queryHandler.setQueryObject(this);
            // The string is passed to SAXParser.parse(String, handler), which treats it as a URI
            // rather than as XML text.
            parser.parse(query, queryHandler);
        } catch (Throwable e) {
            throw new UnrecoverableException("Internal Error", e.toString());
        }finally{
            saxParserPool.returnParser(parser);
        }
    }

    public ISortProperty[] getSortProperties() {
        ISortProperty[] tmp = new ISortProperty[m_sortProperties.size()];
        return (ISortProperty[]) m_sortProperties.toArray(tmp);
    }

    public IQueryOption getQueryOption() {
        return m_queryOption;
    }

    public ISearchExpression getSearchExpression() {
        return m_searchExpression;
    }

    public String getNamespaceID() {
        if (m_searchExpression != null)
            return m_searchExpression.getNamespaceID();
        return null;
    }

    /**
     * Reads the ancestors from the header's additional info, which the header handler fills during
     * parsing.
     */
    public Ancestor[] getAncestors() {
        return m_biBusHeader.m_additionalInfo.getAncestors();
    }

    public Locale getContentLocale() {
        return m_biBusHeader.getContentLocale();
    }

    public Locale getProductLocale() {
        return m_biBusHeader.getProductLocale();
    }

    public Locale getServerLocale() {
        return null;
    }

    public String[] getProperties() {
        String[] tmp = new String[m_properties.size()];
        return (String[]) m_properties.toArray(tmp);
    }

    public String[] getRealInternalProperties() {
        String[] tmp = new String[m_realInternalProperties.size()];
        return (String[]) m_realInternalProperties.toArray(tmp);
    }

}

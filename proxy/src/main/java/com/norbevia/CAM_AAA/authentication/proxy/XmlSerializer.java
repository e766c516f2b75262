/*
 * Builds XML text for an authentication provider proxy, appending SOAP-style fragments for
 * exceptions, query results and visas to a StringBuffer the caller supplies. A query is handled by
 * resolving four property sets once and then passing each result object through a generic object
 * writer. That writer dispatches by interface to class-specific writers and recurses into group
 * and role members using the member sets. Text values pass through XmlEncodedString, and search
 * paths are also delimiter-escaped. serialize(IVisa) stores each visa in a shared static table
 * under a generated key, and getVisa later resolves that key; both synchronize on the table.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IAccount;
import com.norbevia.CAM_AAA.authentication.IBaseClass;
import com.norbevia.CAM_AAA.authentication.IDisplayObject;
import com.norbevia.CAM_AAA.authentication.IGroup;
import com.norbevia.CAM_AAA.authentication.IHiddenDisplayObject;
import com.norbevia.CAM_AAA.authentication.IMultiSelectDisplayObject;
import com.norbevia.CAM_AAA.authentication.INamespace;
import com.norbevia.CAM_AAA.authentication.INamespaceFolder;
import com.norbevia.CAM_AAA.authentication.IQueryResult;
import com.norbevia.CAM_AAA.authentication.IReadOnlyDisplayObject;
import com.norbevia.CAM_AAA.authentication.IRedirectDisplayObject;
import com.norbevia.CAM_AAA.authentication.IRole;
import com.norbevia.CAM_AAA.authentication.ISelectOption;
import com.norbevia.CAM_AAA.authentication.ISingleSelectDisplayObject;
import com.norbevia.CAM_AAA.authentication.ITextDisplayObject;
import com.norbevia.CAM_AAA.authentication.ITextNoEchoDisplayObject;
import com.norbevia.CAM_AAA.authentication.IUiClass;
import com.norbevia.CAM_AAA.authentication.IVerifyTextNoEchoDisplayObject;
import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.SystemRecoverableException;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;
import com.norbevia.CAM_AAA.authentication.UserRecoverableException;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members, so the visa table, the visa counter and the random source are shared
 * by every caller in the JVM. Callers own the StringBuffer they pass in, and each public serialize
 * method only appends to it.
 */
class XmlSerializer
{
    /**
     * The delimiter depends on how the path opens. With the first start marker it is the quote
     * character; with the second it is the apostrophe. Only occurrences between the opening marker
     * and the last closing marker are replaced. A path that starts with neither marker, or that
     * lacks the matching end marker, is returned unchanged.
     */
    private static String escapeDelimiterCharacter(String searchPath)
    {
        int searchPathLen = searchPath.length();
        String delimiterCharacter = null;
        String replacement = null;
        int startPos = -1;
        int endPos =  -1;
        // The marker counts only when it opens the string (index 0). An opening marker found
        // anywhere else is treated the same as no marker at all.
        startPos = searchPath.indexOf(XmlTag.CAMID_SearchPathStart);
        if (startPos == 0)
        {
            delimiterCharacter = XmlTag.CAMID_CharacterQuote;
            replacement = XmlTag.CAMID_CharacterQuoteEncoded;
            // startPos is moved past the opening marker, so a delimiter that belongs to the marker
            // itself is never escaped.
            startPos += XmlTag.CAMID_SearchPathStart.length();
            // lastIndexOf is used, so delimiters before the final closing marker are escaped even
            // when that marker also appears earlier. Delimiters after the final closing marker
            // stay as they are.
            endPos = searchPath.lastIndexOf(XmlTag.CAMID_SearchPathEnd);
        }
        else
        {
            startPos = searchPath.indexOf(XmlTag.CAMID_SearchPathStart2);
            if (startPos == 0)
            {
                delimiterCharacter = XmlTag.CAMID_CharacterApostrophe;
                replacement = XmlTag.CAMID_CharacterApostropheEncoded;
                startPos += XmlTag.CAMID_SearchPathStart2.length();
                endPos = searchPath.lastIndexOf(XmlTag.CAMID_SearchPathEnd2);
            }
        }
        
        // The test also covers the case where the second marker exists but not at index 0.
        // startPos is then positive, but endPos is still -1, so the path comes back untouched.
        if (startPos == -1 || endPos == -1)
            return searchPath;
            
        // start to escape
        int currentPos = searchPath.indexOf(delimiterCharacter, startPos);
        // The loop runs only while the match lies before the closing marker. That keeps the
        // closing delimiter itself unescaped, because it sits at or after endPos.
        while(currentPos != -1 && currentPos < endPos)
        {
            // Each replacement builds a new string from the current one. After that, every
            // position is measured against the new, longer text.
            StringBuffer modifiedSearchPath = new StringBuffer(searchPath);
            modifiedSearchPath.replace(currentPos, currentPos + delimiterCharacter.length(), replacement);
            searchPath = modifiedSearchPath.toString(); 
            // The end marker and the length move with the longer string.
            endPos += replacement.length() - delimiterCharacter.length();
            searchPathLen = searchPath.length();
            // The scan resumes just after the inserted replacement, so the text that was just
            // inserted is never searched again.
            currentPos += replacement.length();
            // When the replacement ends the string, currentPos is left at or past the length. That
            // is beyond endPos, so the loop condition ends the scan without calling indexOf out of
            // range.
            if (currentPos < searchPathLen)
                currentPos = searchPath.indexOf(delimiterCharacter, currentPos);
        }
        return searchPath;
    }
    
    /**
     * Gives "" for null, so callers can put optional values straight into element bodies. Non-null
     * text is passed through EscapedWriteTo.apply.
     */
    public static String XmlEncodedString(String theString) 
    {
        if (theString != null) 
        {
            return EscapedWriteTo.apply(theString).toString();
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Splits a locale tag into language and country at the first separator and returns a Locale
     * built from the two parts. An empty string gives the JVM default locale. A null argument
     * throws NullPointerException from length().
     */
    public static Locale toLocale(String theLocaleString)
    {
        if (theLocaleString.length() > 0) {
            String language = null;
            String country = null;
            // The hyphen is searched first, so "en_US-x" splits at the hyphen into language
            // "en_US" and country "x". Only the first separator splits the tag, so "zh-Hant-TW"
            // gives language "zh" and country "Hant-TW".
            int index = theLocaleString.indexOf("-");
            if (index == -1) 
            {
                // The underscore is tried only when there is no hyphen. "en_US" gives language
                // "en" and country "US".
                index = theLocaleString.indexOf("_");
                if (index == -1)
                {
                    // A tag with no separator, such as "fr", becomes Locale("fr", "") with an
                    // empty country.
                    language = theLocaleString;
                    country = "";
                }
                else
                {
                    language = theLocaleString.substring(0,index);
                    country = theLocaleString.substring(index+1);
                }
            }
            else
            {
                language = theLocaleString.substring(0,index);
                country = theLocaleString.substring(index+1);
            }
        
            return new Locale(language,country);
        }
        else
        {
            return Locale.getDefault();     
        }
    }

    /**
     * Writes one exception element for an UnrecoverableException or its subtypes. It holds a fixed
     * severity, an error code pair chosen by subtype, optional messages, and an optional
     * promptInfo block. getMessages and getCaptions must return non-null arrays, because their
     * lengths are read without a check.
     */
    public static void serialize(UnrecoverableException theException,
        StringBuffer theStringBuffer)
    {
        // Subtype tests use isAssignableFrom on the runtime class, so subclasses of either
        // recoverable type are classified with their parent.
        boolean isSystemRecoverable = (SystemRecoverableException.class.isAssignableFrom(theException.getClass()));
        boolean isUserRecoverable = (UserRecoverableException.class.isAssignableFrom(theException.getClass()));
        
        theStringBuffer.append("<exception xsi:type=\"bus:CAMException\"");
        theStringBuffer.append(" xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\"");
        theStringBuffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
        theStringBuffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        theStringBuffer.append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">");
        theStringBuffer.append("<severity xsi:type=\"bus:severityEnum\">error</severity>");
            
        // The user-recoverable branch is tested before the system-recoverable one. An exception
        // that matched both would therefore get the user error code pair.
        if (isUserRecoverable)
        {
            theStringBuffer.append("<errorCodeString xsi:type=\"xsd:string\" xml:space=\"preserve\">camAuthUserRecoverable</errorCodeString>");
            theStringBuffer.append("<errorCode xsi:type=\"xsd:string\" xml:space=\"preserve\">-36</errorCode>");
        }
        else if (isSystemRecoverable)
        {
            theStringBuffer.append("<errorCodeString xsi:type=\"xsd:string\" xml:space=\"preserve\">camAuthSystemRecoverable</errorCodeString>");
            theStringBuffer.append("<errorCode xsi:type=\"xsd:string\" xml:space=\"preserve\">-37</errorCode>");
        }
        else
        {
            theStringBuffer.append("<errorCodeString xsi:type=\"xsd:string\" xml:space=\"preserve\">camAuthUnrecoverable</errorCodeString>");
            theStringBuffer.append("<errorCode xsi:type=\"xsd:string\" xml:space=\"preserve\">-38</errorCode>");
        }
        
        String messages[] = theException.getMessages();
        if (messages.length > 0)
        {
            // The arrayType count is the message count. Each item's nestingLevel is its array
            // index, so three messages get levels 0, 1 and 2 in order.
            theStringBuffer.append("<messages xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:message["+messages.length+"]\">");
            for (int i=0;i<messages.length;i++)
            {
                theStringBuffer.append("<item xsi:type=\"bus:message\">");
                theStringBuffer.append("<nestingLevel xsi:type=\"xsd:integer\">"+i+"</nestingLevel>");
                theStringBuffer.append("<messageString xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(messages[i])+"</messageString>");
                theStringBuffer.append("</item>");
            }
            theStringBuffer.append("</messages>");
        }
    
        String captions[] = theException.getCaptions();
        // promptInfo is written when captions exist or when the exception is either recoverable
        // type. A plain unrecoverable exception with no captions therefore ends right after its
        // messages.
        if ((captions.length > 0) ||
            (isUserRecoverable) ||
            (isSystemRecoverable))
        {
            theStringBuffer.append("<promptInfo xsi:type=\"bus:promptInfo\">");
            
            if (isSystemRecoverable)
            {
                SystemRecoverableException srException = (SystemRecoverableException)theException;
                SecurityBlob blob = new SecurityBlob();
                String[] requestedVars = srException.getRequestedVars();
                byte[] securityContext = srException.getSecurityContext();
                // A non-null requested-variables array takes precedence. The security context is
                // used only when getRequestedVars returns null, even if both are set.
                if (requestedVars != null)
                {
                    blob.createFromRequestedVars(requestedVars);
                }
                else
                {
                    blob.createFromSecurityContext(securityContext);
                }
                // The blob is written first inside promptInfo, before captions. Element order
                // inside promptInfo follows the order of these appends.
                theStringBuffer.append("<securityBlob xsi:type=\"xsd:base64Binary\">"+XmlEncodedString(blob.getBlob())+"</securityBlob>");
            }
            
            if (captions.length > 0)
            {
                theStringBuffer.append("<captions xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"xsd:string["+captions.length+"]\">");
                for (int i=0;i<captions.length;i++)
                {
                    theStringBuffer.append("<item xsi:type=\"xsd:string\" xml:space=\"preserve\">");
                    theStringBuffer.append(XmlEncodedString(captions[i]));
                    theStringBuffer.append("</item>");
                }
                theStringBuffer.append("</captions>");
            }
            
            if (isUserRecoverable)
            {
                UserRecoverableException urException = (UserRecoverableException)theException;
                // getDisplayObjects must return non-null. Only a non-empty array produces a
                // displayObjects element, so an empty array leaves promptInfo without one.
                IDisplayObject[] displayObjects = urException.getDisplayObjects();
                String value = null;
                
                if (displayObjects.length > 0)
                {
                    theStringBuffer.append("<displayObjects xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:displayObject["+displayObjects.length+"]\">");
                    for (int i=0;i<displayObjects.length;i++)
                    {
                        String typeName = null;
                        String caption = null;
                        ISelectOption[] selectOptions = null;
                        // The first matching interface decides the type, so the most specific
                        // types are tested first. An object implementing both the verify and plain
                        // no-echo interfaces is written as verifytextnoecho.
                        if (displayObjects[i] instanceof IVerifyTextNoEchoDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_verifytextnoecho;
                            caption = ((IVerifyTextNoEchoDisplayObject)displayObjects[i]).getCaption();
                        } else if (displayObjects[i] instanceof ITextNoEchoDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_textnoecho;
                            caption = ((ITextNoEchoDisplayObject)displayObjects[i]).getCaption();
                        } else if (displayObjects[i] instanceof IReadOnlyDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_display;
                            caption = ((IReadOnlyDisplayObject)displayObjects[i]).getCaption();
                        } else if (displayObjects[i] instanceof IMultiSelectDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_multiselect;
                            caption = ((IMultiSelectDisplayObject)displayObjects[i]).getCaption();
                            selectOptions = ((IMultiSelectDisplayObject)displayObjects[i]).getOptions();
                        } else if (displayObjects[i] instanceof ISingleSelectDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_singleselect;
                            caption = ((ISingleSelectDisplayObject)displayObjects[i]).getCaption();
                            selectOptions = ((ISingleSelectDisplayObject)displayObjects[i]).getOptions();
                        } else if (displayObjects[i] instanceof ITextDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_text;
                            caption = ((ITextDisplayObject)displayObjects[i]).getCaption();
                        } else if (displayObjects[i] instanceof IHiddenDisplayObject)
                        {
                            // Hidden and redirect objects get no caption, so for them only the
                            // name and value elements can appear.
                            typeName = XmlTag.DisplayType_hidden;
                        } else if (displayObjects[i] instanceof IRedirectDisplayObject)
                        {
                            typeName = XmlTag.DisplayType_redirect;
                        }
                        
                        // Child order inside each item is fixed: type, name, caption, value, then
                        // options. name, caption and value are each left out when null.
                        theStringBuffer.append("<item xsi:type=\"bus:displayObject\">");
                        theStringBuffer.append("<type xsi:type=\"xsd:string\" xml:space=\"preserve\">"+typeName+"</type>");
                        
                        value = displayObjects[i].getName();
                        if (value != null)
                            theStringBuffer.append("<name xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(value)+"</name>");
                         
                        if (caption != null)
                            theStringBuffer.append("<caption xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(caption)+"</caption>");
                        
                    
                        value = displayObjects[i].getValue();
                        if (value != null)
                            theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(value)+"</value>");
                        
                        // Options come only from the two select types. For any other type
                        // selectOptions stays null and no promptOptions element is written, and an
                        // empty options array writes nothing either.
                        if (selectOptions != null) 
                        {
                            if(selectOptions.length > 0)
                            {
                                theStringBuffer.append("<promptOptions xsi:type='SOAP-ENC:Array' SOAP-ENC:arrayType='bus:promptOption[" + selectOptions.length + "]'>");
                                
                                for (int j=0; j < selectOptions.length; j++ )
                                {
                                    theStringBuffer.append("<item xsi:type=\"bus:promptOption\">");
                                    // id and value elements are always written for each option,
                                    // and are left empty when the getter returns null. That keeps
                                    // the element layout the same for every option.
                                    theStringBuffer.append("<id xsi:type='xsd:string' xml:space='preserve'>");
                                    if(selectOptions[j].getID() != null)
                                    {
                                        theStringBuffer.append( XmlEncodedString(selectOptions[j].getID()) );
                                    }
                                    theStringBuffer.append("</id>");
                                    theStringBuffer.append("<value xsi:type='xsd:string' xml:space='preserve'>");
                                    if(selectOptions[j].getValue() != null)
                                    {
                                        theStringBuffer.append( XmlEncodedString(selectOptions[j].getValue()) );
                                    }
                                    theStringBuffer.append("</value>");
                                    // The boolean is appended by string concatenation, so the
                                    // element holds the literal "true" or "false".
                                    theStringBuffer.append("<default xsi:type='xsd:boolean' xml:space='preserve'>" + selectOptions[j].isSelectedByDefault() + "</default>");
                                    theStringBuffer.append("</item>");
                                }
                                
                                theStringBuffer.append("</promptOptions>");
                            }
                        }
                        theStringBuffer.append("</item>");
                    }
                    theStringBuffer.append("</displayObjects>");
                }
            }
            
            theStringBuffer.append("</promptInfo>");
        }
        
        // The closing tag is appended on every path, so the fragment is well-formed whatever the
        // subtype and content.
        theStringBuffer.append("</exception>");
    }
    
    /**
     * Clears the set and then fills it with a fixed list of 25 property names. The clear discards
     * any names already present. Property_parameters is not in the list, so account parameters are
     * written only when a query names them and does not also ask for all properties.
     */
    private static void setAllDefaultProperties(HashSet propertySet)
    {
        propertySet.clear();
        
        propertySet.add(XmlTag.Property_hasChildren);
        propertySet.add(XmlTag.Property_defaultName);
        propertySet.add(XmlTag.Property_name);
        propertySet.add(XmlTag.Property_objectClass);
        propertySet.add(XmlTag.Property_ancestors);
        propertySet.add(XmlTag.Property_searchPath);
        propertySet.add(XmlTag.Property_defaultDescription);
        propertySet.add(XmlTag.Property_description);
        propertySet.add(XmlTag.Property_businessPhone);
        propertySet.add(XmlTag.Property_contentLocale);
        propertySet.add(XmlTag.Property_email);
        propertySet.add(XmlTag.Property_faxPhone);
        propertySet.add(XmlTag.Property_givenName);
        propertySet.add(XmlTag.Property_homePhone);
        propertySet.add(XmlTag.Property_mobilePhone);
        propertySet.add(XmlTag.Property_pagerPhone);
        propertySet.add(XmlTag.Property_postalAddress);
        propertySet.add(XmlTag.Property_productLocale);
        propertySet.add(XmlTag.Property_surname);
        propertySet.add(XmlTag.Property_userName);
        propertySet.add(XmlTag.Property_userPassword);
        propertySet.add(XmlTag.Property_capabilities);
        propertySet.add(XmlTag.Property_members);
        propertySet.add(XmlTag.Property_securityMembers);
        propertySet.add(XmlTag.Property_distributionMembers);
    }
    
    /**
     * Resolves which properties to write at the top level and for each of the three member lists,
     * then writes a queryResponse holding one item per result object. A null result appends
     * nothing at all. A null query is treated as a request for all properties.
     */
    public static void serialize(Query theQuery, IQueryResult theResult, Ancestor[] theNsAncestors, StringBuffer theStringBuffer)
    {
        
        HashSet propertySet = new HashSet();
        HashSet membersPropertySet = new HashSet();
        HashSet securityMembersPropertySet = new HashSet();
        HashSet distributionMembersPropertySet = new HashSet();
        // The content locale is fixed to English here. Default names and descriptions are
        // therefore looked up first in English, then in m_serverLocale, then in the object's first
        // available locale.
        Locale contentLocale = Locale.ENGLISH;
        String namespaceID = null;
        if (theQuery != null)
        {
            namespaceID = theQuery.getNamespaceID();
        }
        
        if (theQuery != null)
        {
            // Get real properties
            String[] properties = theQuery.getRealInternalProperties();
            // getRealInternalProperties must return a non-null array. Its names become the
            // top-level set, and duplicates collapse because the target is a HashSet.
            for (int i=0; i<properties.length; i++)
            {
                propertySet.add(properties[i]);
            }
            
            // Get property set for references
            QueryOption queryOption = (QueryOption)theQuery.getQueryOption();
            // With no query option, the three member sets stay empty here and are later reduced to
            // the search path alone.
            if (queryOption != null)
            {
                // Each member list has its own requested properties, so members, securityMembers
                // and distributionMembers can show different fields for the same objects. A null
                // array for one list leaves that set empty.
                String[] refProperties = queryOption.getRefPropsForSerialize(XmlTag.Property_members);
                if (refProperties != null)
                {                    
                    for (int i=0; i<refProperties.length; i++)
                    {
                        membersPropertySet.add(refProperties[i]);
                    }
                }
                
                refProperties = queryOption.getRefPropsForSerialize(XmlTag.Property_securityMembers);
                if (refProperties != null)
                {                    
                    for (int i=0; i<refProperties.length; i++)
                    {
                        securityMembersPropertySet.add(refProperties[i]);
                    }
                }
                
                refProperties = queryOption.getRefPropsForSerialize(XmlTag.Property_distributionMembers);
                if (refProperties != null)
                {                    
                    for (int i=0; i<refProperties.length; i++)
                    {
                        distributionMembersPropertySet.add(refProperties[i]);
                    }
                }
            }
        } else {
            // With no query, the ALL marker is the only entry. The check below then expands it
            // into the default sets.
            propertySet.add(XmlTag.Property_ALL);
        }

        // ALL in the top-level request overrides everything else: all four sets are reset to the
        // same defaults. Any reference properties named in the query option are discarded, and so
        // are other top-level names.
        if (propertySet.contains(XmlTag.Property_ALL))
        {
            setAllDefaultProperties(propertySet);
            setAllDefaultProperties(membersPropertySet);
            setAllDefaultProperties(securityMembersPropertySet);
            setAllDefaultProperties(distributionMembersPropertySet);
        }
        
        // An empty member set falls back to the search path alone. Each member is then written as
        // its objectClass-free item holding only searchPath, and never as an item with no
        // properties.
        if (membersPropertySet.isEmpty()) {
            membersPropertySet.add(XmlTag.Property_searchPath);
        }
        
        if (securityMembersPropertySet.isEmpty()) {
            securityMembersPropertySet.add(XmlTag.Property_searchPath);
        }
        
        if (distributionMembersPropertySet.isEmpty()) {
            distributionMembersPropertySet.add(XmlTag.Property_searchPath);
        }
        
        if (theResult != null)
        {
            IBaseClass[] objects = theResult.getObjects();
            // A null object array is written as an empty array with count 0, not skipped. The
            // count in arrayType must equal the number of items appended below.
            int len = (objects != null) ? objects.length : 0;
            theStringBuffer.append("<queryResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">");
            theStringBuffer.append("<queryResult xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+len+"]\">");
            for (int i=0;i<len;i++)
            {
                // The same locale, namespace ancestors and namespace ID are used for every result
                // object. Only the objects themselves vary across the loop.
                serialize(objects[i],propertySet,membersPropertySet,securityMembersPropertySet,distributionMembersPropertySet,contentLocale,theNsAncestors,namespaceID,theStringBuffer);
            }
            theStringBuffer.append("</queryResult>");
            theStringBuffer.append("</queryResponse>");
        }
    }
    
    /**
     * The namespace test comes first, then folder, account, group and role. An object matching
     * none is written as the base class, so the method never returns null for the constants it
     * uses.
     */
    private static String getObjectClassString(IBaseClass theBaseClass)
    {
        if (theBaseClass instanceof INamespace)
            return XmlTag.Namespace;
        else if (theBaseClass instanceof INamespaceFolder)
            return XmlTag.NamespaceFolder;
        else if (theBaseClass instanceof IAccount)
            return XmlTag.Account;
        else if (theBaseClass instanceof IGroup)
            return XmlTag.Group;
        else if (theBaseClass instanceof IRole)
            return  XmlTag.Role;
        else
            return XmlTag.BaseClass;
    }
    
    /**
     * Never returns null. It tries the given locale, then m_serverLocale, then the first entry of
     * getAvailableNameLocales, and gives "" when all of these fail. For example, an object named
     * only in French comes back with its French name.
     */
    private static String getDefaultName(IBaseClass theObject,Locale theContentLocale)
    {
        String value = theObject.getName(theContentLocale);
        if (value == null)
        {
            value = theObject.getName(m_serverLocale);
            if (value == null)
            {
                // Only the first available locale is tried. A null name there is not followed by
                // tries on the remaining locales.
                Locale[] availableLocales = theObject.getAvailableNameLocales();
                if ((availableLocales != null) && (availableLocales.length > 0))
                {
                    value = theObject.getName(availableLocales[0]);
                }
            }
        }
        if (value == null)
            value = "";
        return value;
    }
        
    /**
     * Uses the same fallback order as getDefaultName, but reads descriptions and their locale
     * list. It also gives "" rather than null.
     */
    private static String getDefaultDescription(IUiClass theObject,Locale theContentLocale)
    {
        String value = theObject.getDescription(theContentLocale);
        if (value == null)
        {
            value = theObject.getDescription(m_serverLocale);
            if (value == null)
            {
                Locale[] availableLocales = theObject.getAvailableDescriptionLocales();
                if ((availableLocales != null) && (availableLocales.length > 0))
                {
                    value = theObject.getDescription(availableLocales[0]);
                }
            }
        }
        if (value == null)
            value = "";
        return value;
    }
    
    /**
     * Writes one item element for any base object, with the common properties first and then the
     * class-specific ones. The caller-supplied property set decides which ones appear. Group and
     * role objects recurse back here for their members, using the member sets as the property set
     * for each member.
     */
    private static void serialize(IBaseClass theObject, Set thePropertySet, Set theMembersPropertySet, Set theSecurityMembersPropertySet, Set theDistributionMembersPropertySet, Locale theContentLocale, Ancestor[] theNsAncestors, String theNamespaceID, StringBuffer theStringBuffer)
    {
        String objectClass = getObjectClassString(theObject);
        String value = null;
        
        // The xsi:type always carries the object class, even when objectClass is not among the
        // requested properties.
        theStringBuffer.append("<item xsi:type=\"cm:"+objectClass+"\">");
        
        if (thePropertySet.contains(XmlTag.Property_objectClass) &&
            (objectClass != null))
        {
            theStringBuffer.append("<objectClass xsi:type=\"cm:classEnumProp\">");
            theStringBuffer.append("<value xsi:type=\"cm:classEnum\">"+objectClass+"</value>");
            theStringBuffer.append("</objectClass>");
        }
        
        String camID = null;
        if (theObject instanceof INamespace) {
            // A namespace's search path is built from its own ID alone. Every other object is
            // qualified by the namespace ID and a colon, so an object with ID "u1" in namespace
            // "ns" becomes a path of the form CAMID("ns:u1").
            camID = "CAMID(\"" + theObject.getObjectID() + "\")";
        } else {
            camID = "CAMID(\"" + theNamespaceID + ":" + XmlEncodedString(theObject.getObjectID())+ "\")";
        }
        
        // addStringProp escapes delimiters inside the CAMID path before XML-encoding it, and only
        // when searchPath is requested.
        addStringProp(thePropertySet, XmlTag.Property_searchPath, camID, theStringBuffer);
        
        if (thePropertySet.contains(XmlTag.Property_ancestors))
        {
            INamespace namespace = CustomProviderProxy.getNamespace(theNamespaceID);
            IBaseClass[] ancestors = theObject.getAncestors();
            // The array count adds the namespace's own ancestors, the object's ancestors, and one
            // for the namespace when it resolves. For example, 2 + 3 + 1 gives ancestorInfo[6].
            // The loops below must append exactly that many items.
            int len = 0;
            if (theNsAncestors != null)
            {
                len += theNsAncestors.length;
            }
            if (ancestors != null)
            {           
                len += ancestors.length;
            }
            if (namespace != null)
            {
                len++;
            }       
            // When every source is empty or null, the ancestors element is left out entirely
            // rather than written as an empty array.
            if (len > 0)
            {
                theStringBuffer.append("<ancestors xsi:type=\"cm:ancestorInfoArrayProp\">");
                theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:ancestorInfo["+len+"]\">");
                // Order runs from the outermost ancestor inward: namespace ancestors first, then
                // the namespace, then the object's own ancestors. The namespace ancestors are
                // appended through their string form.
                if (theNsAncestors != null)
                {
                    for (int i=0;i<theNsAncestors.length;i++)
                    {
                        theStringBuffer.append(theNsAncestors[i]);
                    }
                }   
                if (namespace != null)
                {
                    String objectID = namespace.getObjectID();
                    objectID = escapeDelimiterCharacter(objectID);
                    theStringBuffer.append("<item xsi:type=\"cm:ancestorInfo\">");
                    theStringBuffer.append("<objectClass xsi:type=\"cm:classEnum\">"+getObjectClassString(namespace)+"</objectClass>");             
                    theStringBuffer.append("<searchPath xsi:type=\"xsd:string\" xml:space=\"preserve\">CAMID(\""+XmlEncodedString(objectID)+"\")</searchPath>");               
                    String title = getDefaultName(namespace,theContentLocale);
                    theStringBuffer.append("<title xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(title)+"</title>");
                    theStringBuffer.append("</item>");
                }
                if (ancestors != null)
                {
                    for (int i=0;i<ancestors.length;i++)
                    {
                        // The escaped namespace ID is assigned back to the parameter. From here on
                        // it is also the value passed to the group and role writers below. The
                        // change is local to this call.
                        theNamespaceID = escapeDelimiterCharacter(theNamespaceID);
                        String ancestorID = ancestors[i].getObjectID();
                        ancestorID = escapeDelimiterCharacter(ancestorID);
                        theStringBuffer.append("<item xsi:type=\"cm:ancestorInfo\">");
                        theStringBuffer.append("<objectClass xsi:type=\"cm:classEnum\">"+getObjectClassString(ancestors[i])+"</objectClass>");              
                        // Ancestor paths are always namespace-qualified, like non-namespace
                        // objects, and their titles use the same name fallback as defaultName.
                        theStringBuffer.append("<searchPath xsi:type=\"xsd:string\" xml:space=\"preserve\">CAMID(\""+theNamespaceID+":"+ XmlEncodedString(ancestorID)+"\")</searchPath>");            
                        String title = getDefaultName(ancestors[i],theContentLocale);
                        theStringBuffer.append("<title xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(title)+"</title>");
                        theStringBuffer.append("</item>");
                    }
                }
                theStringBuffer.append("</value>");
                theStringBuffer.append("</ancestors>");
            }
        }
        
        if (thePropertySet.contains(XmlTag.Property_defaultName))
        { 
            value = getDefaultName(theObject,theContentLocale);
            theStringBuffer.append("<defaultName xsi:type=\"cm:tokenProp\">");
            theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(value)+"</value>");
            theStringBuffer.append("</defaultName>");
        }
        
        // One multilingualToken item is written for each available name locale. A locale whose
        // name is null still gets an item, with only its locale element. A null locale list gives
        // an empty array of count 0.
        if (thePropertySet.contains(XmlTag.Property_name))
        {
            Locale[] locales = theObject.getAvailableNameLocales();
            int len = 0;
            if (null != locales)
            {
                len = locales.length;
            }
            theStringBuffer.append("<name xsi:type=\"cm:multilingualTokenProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:multilingualToken["+len+"]\">");
            for (int i=0;i<len;i++)
            {
                String name = theObject.getName(locales[i]);
                String localeString = null;
                try {
                    // Any Throwable from the locale mapping is swallowed. localeString then stays
                    // null, which XmlEncodedString turns into an empty locale element.
                    localeString = m_cclConfig.mapContentLocale(locales[i].toString(), true);
				} catch (Throwable e) {
				}
                theStringBuffer.append("<item xsi:type=\"cm:multilingualToken\">");
                theStringBuffer.append("<locale xsi:type=\"xsd:string\">"+XmlEncodedString(localeString)+"</locale>");
                if (name != null)
                {                   
                    theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(name)+"</value>");
                }
                theStringBuffer.append("</item>");
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</name>");
        }
        
        // getHasChildren is written through string concatenation, so the value is the literal
        // "true" or "false".
        if (thePropertySet.contains(XmlTag.Property_hasChildren))
        {
            theStringBuffer.append("<hasChildren xsi:type=\"cm:booleanProp\">");
            theStringBuffer.append("<value xsi:type=\"xsd:boolean\">"+theObject.getHasChildren()+"</value>");
            theStringBuffer.append("</hasChildren>");
        }
        
        // class specific serialization
        if (theObject instanceof IUiClass)
        {
            // The UI-class writer runs on its own test, not inside the else-if chain below. An
            // object that is both a UI class and, for example, an account gets description fields
            // followed by account fields.
            serialize((IUiClass)theObject,thePropertySet,theContentLocale,theStringBuffer);
        }
        
        // Exactly one of these class writers runs, in namespace, account, group, role order. Any
        // other type adds nothing past the common properties.
        if (theObject instanceof INamespace) 
        {
            serialize((INamespace)theObject,thePropertySet,theContentLocale,theStringBuffer);
        } else if (theObject instanceof IAccount)
        {
            serialize((IAccount)theObject,thePropertySet,theContentLocale,theStringBuffer);
        } else if (theObject instanceof IGroup)
        {
            serialize((IGroup)theObject,thePropertySet,theMembersPropertySet,theSecurityMembersPropertySet,theDistributionMembersPropertySet,theContentLocale,theNsAncestors,theNamespaceID,theStringBuffer);
        } else if (theObject instanceof IRole)
        {
            serialize((IRole)theObject,thePropertySet,theMembersPropertySet,theSecurityMembersPropertySet,theDistributionMembersPropertySet,theContentLocale,theNsAncestors,theNamespaceID,theStringBuffer);
        }
        
        theStringBuffer.append("</item>");
    }
    
    /**
     * Writes the namespace capabilities as a string array. getCapabilities is called even when the
     * property isn't requested, and it must return non-null when it is, because its length is read
     * without a check.
     */
    private static void serialize(INamespace theObject, Set thePropertySet, Locale theContentLocale, StringBuffer theStringBuffer)
    {
        String[] capabilities = theObject.getCapabilities();
        
        if (thePropertySet.contains(XmlTag.Property_capabilities))
        {
            theStringBuffer.append("<capabilities xsi:type=\"cm:stringArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"bus:arrayOfString\">");
            for (int i=0; i<capabilities.length; i++)
            {
                theStringBuffer.append("<item xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(capabilities[i])+"</item>");
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</capabilities>");
        }
    }
    
    /**
     * Writes multilingual descriptions and the default description for UI classes. The same
     * per-locale layout is used as for names, with one item per available description locale.
     */
    private static void serialize(IUiClass theObject, Set thePropertySet, Locale theContentLocale, StringBuffer theStringBuffer)
    {
        if (thePropertySet.contains(XmlTag.Property_description))
        {
            Locale[] locales = theObject.getAvailableDescriptionLocales();
            int len = 0;
            if (null != locales)
            {
                len = locales.length;
            }
            theStringBuffer.append("<description xsi:type=\"cm:multilingualStringProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:multilingualString["+len+"]\">");
            for (int i=0;i<len;i++)
            {
                String description = theObject.getDescription(locales[i]);
                String localeString = null;
                try {
                    // Only CCLConfigurationException is caught here, unlike the name writer that
                    // catches any Throwable. Other failures from the mapping propagate out of
                    // serialize.
                    localeString = m_cclConfig.mapContentLocale(locales[i].toString(), true);
				} catch (CCLConfigurationException e) {
				}
                theStringBuffer.append("<item xsi:type=\"cm:multilingualString\">");
                theStringBuffer.append("<locale xsi:type=\"xsd:string\">"+XmlEncodedString(localeString)+"</locale>");
                if (description != null)
                {
                    theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(description)+"</value>");
                }
                theStringBuffer.append("</item>");
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</description>");
        }
        
        // getDefaultDescription falls back through the same locales as names and gives "" at
        // worst, so the element is always present when requested.
        if (thePropertySet.contains(XmlTag.Property_defaultDescription))
        {
            String value = getDefaultDescription(theObject,theContentLocale);
            theStringBuffer.append("<defaultDescription xsi:type=\"cm:stringProp\">");
            theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(value)+"</value>");
            theStringBuffer.append("</defaultDescription>");
        }
    }
    
    /**
     * Writes a stringProp element only when the name is requested and the value is non-null. A
     * missing account field therefore writes no element at all, not an empty one.
     */
    private static void addStringProp(Set thePropertySet, String theName, String theValue, StringBuffer theStringBuffer)
    {
        if (thePropertySet.contains(theName) &&
            (theValue != null)) {
            
            // The name is compared by reference. Escaping happens only when the caller passes the
            // XmlTag constant itself, as the object writer does, and an equal string from
            // elsewhere would skip it.
            if (theName == XmlTag.Property_searchPath)
            {
                theValue = escapeDelimiterCharacter(theValue);
            }
            theStringBuffer.append("<"+theName+" xsi:type=\"cm:stringProp\">");
            theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(theValue)+"</value>");
            theStringBuffer.append("</"+theName+">");
        }
    }
    
    /**
     * Writes a languageProp from Locale.toString, so a locale with language "en" and country "US"
     * is written as "en_US". A null locale or an unrequested name writes nothing.
     */
    private static void addLanguageProp(Set thePropertySet, String theName, Locale theValue, StringBuffer theStringBuffer)
    {
        if (thePropertySet.contains(theName) &&
            (theValue != null)) {
            theStringBuffer.append("<"+theName+" xsi:type=\"cm:languageProp\">");
            theStringBuffer.append("<value xsi:type=\"xsd:string\" xml:space=\"preserve\">"+XmlEncodedString(theValue.toString())+"</value>");
            theStringBuffer.append("</"+theName+">");
        }
    }
    
    /**
     * Writes account fields in a fixed order, each one skipped when unrequested or null. It then
     * writes custom parameters when they are requested explicitly and the account has at least
     * one.
     */
    private static void serialize(IAccount theObject, Set thePropertySet, Locale theContentLocale, StringBuffer theStringBuffer)
    {
        
        addStringProp(thePropertySet,XmlTag.Property_businessPhone,theObject.getBusinessPhone(),theStringBuffer); 
        addStringProp(thePropertySet,XmlTag.Property_email,theObject.getEmail(),theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_faxPhone,theObject.getFaxPhone(),theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_givenName,theObject.getGivenName(),theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_homePhone,theObject.getHomePhone(),theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_mobilePhone,theObject.getMobilePhone(),theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_pagerPhone,theObject.getPagerPhone(),theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_postalAddress,theObject.getPostalAddress(),theStringBuffer);
        addStringProp(thePropertySet, XmlTag.Property_surname, theObject.getSurname(), theStringBuffer);
        addStringProp(thePropertySet,XmlTag.Property_userName,theObject.getUserName(),theStringBuffer);
        addLanguageProp(thePropertySet,XmlTag.Property_contentLocale,theObject.getContentLocale(),theStringBuffer);
        addLanguageProp(thePropertySet,XmlTag.Property_productLocale,theObject.getProductLocale(),theStringBuffer);
        // Parameters are tested against the requested set directly. As the default set lacks them,
        // only an explicit request reaches this block.
        if (thePropertySet.contains(XmlTag.Property_parameters)) 
        {
            String[] propNames = theObject.getCustomPropertyNames();
            if (propNames != null && propNames.length > 0)
            {
                theStringBuffer.append("<parameters xsi:type=\"cm:parameterValueArrayProp\">");
                int propLength = (propNames != null) ? propNames.length : 0;
                theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:parameterValue[" + propLength + "]\">");
                for(int nProp = 0; nProp < propLength; nProp++)
                {            
                    // Each custom property becomes one parameterValue holding its name and an
                    // array of its values. For example, a property with values "a" and "b" gives
                    // parmValueItem[2] with two items.
                    theStringBuffer.append("<item xsi:type=\"cm:parameterValue\">");
                    theStringBuffer.append("<name xsi:type=\"xs:string\">");
                    theStringBuffer.append(EscapedWriteTo.apply(propNames[nProp]).toString());
                    theStringBuffer.append("</name>");
                    String[] propValues = theObject.getCustomPropertyValue(propNames[nProp].toString());
                    int valLength = (propValues != null) ? propValues.length : 0;
                    theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:parmValueItem[");
                    theStringBuffer.append(valLength);
                    theStringBuffer.append("]\">");
                    // Every value is written twice, as both display and use text, and inclusive is
                    // always true. A null value array gives an empty inner array of count 0.
                    for(int nVal = 0; nVal < valLength; nVal++)
                    {
                        theStringBuffer.append("<item xsi:type=\"cm:simpleParmValueItem\">");
                        theStringBuffer.append("<inclusive xsi:type=\"xs:boolean\">true</inclusive>");
                        theStringBuffer.append("<display xsi:type=\"xs:string\">");
                        theStringBuffer.append(EscapedWriteTo.apply(propValues[nVal]).toString());
                        theStringBuffer.append("</display>");
                        theStringBuffer.append("<use xsi:type=\"xs:string\">");
                        theStringBuffer.append(EscapedWriteTo.apply(propValues[nVal]).toString());
                        theStringBuffer.append("</use>");
                        theStringBuffer.append("</item>");
                    }
                    theStringBuffer.append("</value>");
                    theStringBuffer.append("</item>");
                }
                theStringBuffer.append("</value>");
                theStringBuffer.append("</parameters>");
            }
        }
    }
    
    /**
     * Writes up to three member lists from the same getMembers array, one per requested list
     * property. Each list is written only when the group has at least one member. The lists differ
     * only in which property set each member is written with.
     */
    private static void serialize(IGroup theObject, Set thePropertySet, Set theMembersPropertySet, Set theSecurityMembersPropertySet, Set theDistributionMembersPropertySet, Locale theContentLocale, Ancestor[] theNsAncestors, String theNamespaceID, StringBuffer theStringBuffer)
    {
        IBaseClass[] members = theObject.getMembers();
        if ((members != null) && (members.length > 0) &&
            thePropertySet.contains(XmlTag.Property_members))
        {
            theStringBuffer.append("<members xsi:type=\"cm:baseClassArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+members.length+"]\">");
            for (int i=0;i<members.length;i++)
            {
                // The members set is passed as the member's own property set, while all three sets
                // are passed down as before. Nested groups therefore recurse for as long as the
                // set passed down still contains member properties, and with the defaults from an
                // ALL request it does.
                serialize(members[i], theMembersPropertySet, theMembersPropertySet,theSecurityMembersPropertySet, theDistributionMembersPropertySet,theContentLocale,theNsAncestors,theNamespaceID,theStringBuffer);
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</members>");
        }
        
        // The security list repeats the same members, but each member is written with the
        // security-members set. That can give the same objects different fields than in the
        // members list.
        if ((members != null) && (members.length > 0) &&
            thePropertySet.contains(XmlTag.Property_securityMembers))
        {
            theStringBuffer.append("<securityMembers xsi:type=\"cm:baseClassArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+members.length+"]\">");
            for (int i=0;i<members.length;i++)
            {
                serialize(members[i],theSecurityMembersPropertySet, theMembersPropertySet,theSecurityMembersPropertySet, theDistributionMembersPropertySet,theContentLocale,theNsAncestors,theNamespaceID,theStringBuffer);
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</securityMembers>");
        }

        // The distribution list follows the same pattern with the distribution-members set. The
        // three blocks differ only in element name and the property set used.
        if ((members != null) && (members.length > 0) &&
            thePropertySet.contains(XmlTag.Property_distributionMembers))
        {
            theStringBuffer.append("<distributionMembers xsi:type=\"cm:baseClassArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+members.length+"]\">");
            for (int i=0;i<members.length;i++)
            {
                serialize(members[i],theDistributionMembersPropertySet, theMembersPropertySet, theSecurityMembersPropertySet, theDistributionMembersPropertySet, theContentLocale, theNsAncestors, theNamespaceID, theStringBuffer);
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</distributionMembers>");
        }
    }
    
    /**
     * Mirrors the group writer for roles: the same three lists, the same non-empty check, and the
     * same recursion through the generic object writer with the matching member set.
     */
    private static void serialize(IRole theObject, Set thePropertySet, Set theMembersPropertySet, Set theSecurityMembersPropertySet, Set theDistributionMembersPropertySet, Locale theContentLocale, Ancestor[] theNsAncestors, String theNamespaceID, StringBuffer theStringBuffer)
    {
        IBaseClass[] members = theObject.getMembers();
        if ((members != null) && (members.length > 0) &&
            thePropertySet.contains(XmlTag.Property_members))
        {
            theStringBuffer.append("<members xsi:type=\"cm:baseClassArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+members.length+"]\">");
            for (int i=0;i<members.length;i++)
            {
                serialize(members[i], theMembersPropertySet, theMembersPropertySet, theSecurityMembersPropertySet, theDistributionMembersPropertySet, theContentLocale, theNsAncestors, theNamespaceID, theStringBuffer);
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</members>");
        }
        
        if ((members != null) && (members.length > 0) &&
            thePropertySet.contains(XmlTag.Property_securityMembers))
        {
            theStringBuffer.append("<securityMembers xsi:type=\"cm:baseClassArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+members.length+"]\">");
            for (int i=0;i<members.length;i++)
            {
                serialize(members[i], theSecurityMembersPropertySet, theMembersPropertySet, theSecurityMembersPropertySet, theDistributionMembersPropertySet, theContentLocale, theNsAncestors, theNamespaceID, theStringBuffer);
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</securityMembers>");
        }

        if ((members != null) && (members.length > 0) &&
            thePropertySet.contains(XmlTag.Property_distributionMembers))
        {
            theStringBuffer.append("<distributionMembers xsi:type=\"cm:baseClassArrayProp\">");
            theStringBuffer.append("<value xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:baseClass["+members.length+"]\">");
            for (int i=0;i<members.length;i++)
            {
                serialize(members[i], theDistributionMembersPropertySet, theMembersPropertySet, theSecurityMembersPropertySet, theDistributionMembersPropertySet, theContentLocale, theNsAncestors, theNamespaceID, theStringBuffer);
            }
            theStringBuffer.append("</value>");
            theStringBuffer.append("</distributionMembers>");
        }
    }
    
    /**
     * Writes a visa document listing the passport, the account and the visa's roles and groups as
     * objects. It then registers the visa in m_visas and appends the key that getVisa needs to
     * find it again.
     */
    public static void serialize(IVisa theVisa, String theNamespaceID, String thePassportID, StringBuffer theStringBuffer) 
    {
        IAccount account = theVisa.getAccount();
        theStringBuffer.append("<visa xmlns=\"http://developer.norbevia.com/schemas/CAM/AAA/1/\" namespaceID=\""+XmlEncodedString(theNamespaceID)+"\">");
        theStringBuffer.append("<object id=\""+thePassportID+"\" class=\"visa\">");
        // The user object is written only when there is an account with a non-null ID. Role and
        // group entries are namespace-qualified the same way, as namespace ID, colon, then object
        // ID.
        if ((account != null) && (account.getObjectID() != null)) {
            theStringBuffer.append("<object id=\""+XmlEncodedString(theNamespaceID)+":"+XmlEncodedString(account.getObjectID())+"\" class=\"user\"/>");
        }
        // A null roles or groups array simply writes no entries of that kind. Each role and group
        // must have an ID that XmlEncodedString can accept.
        IRole[] roles = theVisa.getRoles();
        
        if (roles != null) {
        
            for(int i = 0; i < roles.length; i++) { 
                    theStringBuffer.append("<object id=\""+XmlEncodedString(theNamespaceID)+":"+XmlEncodedString(roles[i].getObjectID())+"\" class=\"role\"/>");
            }
        }
        
        IGroup[] groups = theVisa.getGroups();
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                    theStringBuffer.append("<object id=\""+XmlEncodedString(theNamespaceID)+":"+XmlEncodedString(groups[i].getObjectID())+"\" class=\"group\"/>");
            }
        }
        
        theStringBuffer.append("</object>");
        
        String visaKey = null;
        // The search, key creation and put happen under one lock on the shared table. Two threads
        // cannot give the same visa different keys, and no index value is used twice.
        synchronized (m_visas) 
        {
            // containsValue uses equals, but the loop below matches only the same instance. A visa
            // equal to a stored one but not identical falls through with a null key and gets a new
            // entry.
            if (m_visas.containsValue(theVisa)) 
            {
                Iterator entries = m_visas.entrySet().iterator();
                Map.Entry entry = null;
                while(entries.hasNext()) 
                {
                    entry = (Map.Entry) entries.next();
                    if (entry.getValue() == theVisa)
                    {
                        visaKey = (String)entry.getKey();
                        break;
                    }
                }
            }
            
            if (visaKey == null) {
                // A new key joins the hash code, the running index and a 32-character random hex
                // token with underscores. For example, hash 12345 at index 0 gives "12345_0_"
                // followed by the token.
                visaKey = theVisa.hashCode()+"_"+m_nextVisaIndex++ +"_"+newVisaToken();
            }
        
            // Putting the entry again under an existing key leaves the table unchanged in content.
            // Serializing the same visa twice therefore yields the same key both times.
            m_visas.put(visaKey, theVisa);
        }
        
        theStringBuffer.append("<providerSpecificData>");
        // The key goes unencoded into the hashCode element. It holds only digits, a minus sign,
        // underscores and hex characters, so no escaping is needed.
        theStringBuffer.append("<hashCode>"+visaKey+"</hashCode>");
        theStringBuffer.append("</providerSpecificData>");
        theStringBuffer.append("</visa>"); 
    }
    
    /**
     * Resolves a visa document produced by serialize(IVisa) back to its stored visa. It throws
     * UnrecoverableException when the tags are missing, appear in the wrong order, or hold a key
     * that is not in the table.
     */
    public static IVisa getVisa(String theVisaDocument) throws UnrecoverableException
    {
        // 10 is the length of "<hashCode>", so start + 10 is the first character of the key. For
        // the document "<hashCode>ab_1_ff</hashCode>", the key is "ab_1_ff".
        int start = theVisaDocument.indexOf("<hashCode>");
        int end = theVisaDocument.indexOf("</hashCode>");
        // Only the first opening tag and the first closing tag are used. The close must come after
        // the open, or the document is rejected.
        if ((start != -1) && (end > start)) {
            String hashCode = theVisaDocument.substring(start + 10,end);
            synchronized (m_visas)
            {
                IVisa visa = (IVisa)m_visas.get(hashCode);
                if (visa != null) 
                {
                    return visa;
                }
            }
        }
        
        // The message includes the whole document text, so the failure shows exactly what was
        // received.
        throw new UnrecoverableException("Internal Error","Invalid visa document:"+theVisaDocument);
        
    }
    
    /**
     * Produces 32 lowercase hex characters from 16 bytes of SecureRandom output. Each byte gives
     * its high nibble and then its low nibble.
     */
    private static String newVisaToken()
    {
        byte[] bytes = new byte[16];
        m_random.nextBytes(bytes);
        StringBuffer token = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xF removes sign extension after the shift. The byte -89 (0xA7) gives
            // digits 10 and 7 and is written as "a7".
            token.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            token.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return token.toString();
    }
    
    /**
     * Read and incremented only inside the m_visas lock in serialize(IVisa). It makes each new key
     * distinct even when hash codes and tokens coincide.
     */
    private static long         m_nextVisaIndex = 0L;
    /**
     * Shared by every call to newVisaToken. It supplies the unpredictable part of each visa key.
     */
    private static final SecureRandom m_random = new SecureRandom();
    /**
     * Maps visa keys to visa objects. Both serialize(IVisa) and getVisa lock on this table. It is
     * protected and static, so code in the same package or in subclasses also sees it.
     */
    protected static Hashtable  m_visas = new Hashtable();
    /**
     * The second locale tried for default names and descriptions, after the content locale and
     * before the object's first available one.
     */
    protected static Locale     m_serverLocale = Locale.ENGLISH;
    /**
     * Obtained once when the class loads. It maps each name or description locale to the locale
     * string written in multilingual items.
     */
    private static ICCLConfiguration m_cclConfig = CCLConfigurationFactory.getInstance();
}

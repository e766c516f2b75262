/*
 * Holds the options of a parsed query: the skip and max counts, the schema-info flag, and a map
 * from each reference property to the property names requested for it. QueryHandler fills these
 * fields directly and through addRefProps. It also sets three member flags that getRefProps uses
 * to merge the member-type lists when the members name is asked for.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IQueryOption;

import java.util.HashMap;
import java.util.Vector;

class QueryOption implements IQueryOption {

    protected long    m_maxCount;
    protected long    m_skipCount;
    /**
     * Maps a ref-prop name to a Vector of property names; a null name is a valid key if an item
     * had no name.
     */
    protected HashMap m_refProps;
    protected boolean m_schemaInfo;
    protected boolean m_securityMembersRef;
    protected boolean m_distributionMembersRef;
    protected boolean m_membersRef;

    public QueryOption() {
        // -1 stays when no maxObjects element was parsed; the skip count defaults to 0.
        m_maxCount = -1;
        m_skipCount = 0;
        m_refProps = new HashMap();
        m_schemaInfo = false;
        m_securityMembersRef = false;
        m_distributionMembersRef = false;
        m_membersRef = false;
    }

    public long getMaxCount() {
        return m_maxCount;
    }

    public long getSkipCount() {
        return m_skipCount;
    }

    /**
     * Returns the list stored under exactly this name, without any member merging.
     */
    String[] getRefPropsForSerialize(String refPropName) {
        Vector tmpVector = (Vector) m_refProps.get(refPropName);
        if (tmpVector != null)
            return (String[]) tmpVector.toArray(new String[tmpVector.size()]);
        return null;
    }

    public String[] getRefProps(String refPropName) {
        // == compares references, so merging happens only for the very String object
        // XmlTag.Property_members. An equal string built elsewhere takes the plain lookup below.
        // The merge order is members, then securityMembers, then distributionMembers, each gated
        // by its flag and with duplicates skipped. Example: members [a,b] and security [b,c] with
        // both flags set give [a,b,c].
        if (refPropName == XmlTag.Property_members) {
            Vector vectorMembers = new Vector();
            Vector tmpVector = null;

            if (m_membersRef) {
                tmpVector = (Vector) m_refProps.get(XmlTag.Property_members);
                if (tmpVector != null)
                    vectorMembers.addAll(tmpVector);
            }

            if (m_securityMembersRef) {
                tmpVector = (Vector) m_refProps
                        .get(XmlTag.Property_securityMembers);
                if (tmpVector != null) {
                    for (Object member : tmpVector) {
                        if (vectorMembers.contains(member) == false)
                            vectorMembers.add(member);
                    }
                }
            }

            if (m_distributionMembersRef) {
                tmpVector = (Vector) m_refProps
                        .get(XmlTag.Property_distributionMembers);
                if (tmpVector != null) {
                    for (Object member : tmpVector) {
                        if (vectorMembers.contains(member) == false)
                            vectorMembers.add(member);
                    }
                }
            }

            // vectorMembers is never null here, so this branch always returns, possibly an empty
            // array, and the lookup below is never reached for the members name.
            if (vectorMembers != null)
                return (String[]) vectorMembers.toArray(new String[vectorMembers.size()]);
        }
        Vector tmpVector = (Vector) m_refProps.get(refPropName);
        if (tmpVector != null)
            return (String[]) tmpVector.toArray(new String[tmpVector.size()]);
        return null;
    }

    /**
     * Appends to an existing list; otherwise it stores the caller's Vector itself, not a copy.
     */
    protected void addRefProps(String refPropName, Vector props) {
        Vector tmpVector = (Vector) m_refProps.get(refPropName);
        if (tmpVector != null)
            tmpVector.addAll(props);
        else
            m_refProps.put(refPropName, props);
    }
}

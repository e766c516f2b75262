/*
 * Tests Query.readFromXML on a query inside a SOAP envelope. It checks how the requested member
 * properties are reported, how reference properties for each member kind are merged, how sortBy
 * orders and paging options are read, and how entities inside the CAMID are decoded.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.CAM_AAA.authentication.ISortProperty;

import org.junit.Test;

public class QueryHandlerTest
{
	/**
	 * theSearch fills the search element, and theRest is placed after it inside query.
	 */
	private static Query query(String theSearch, String theRest) throws Exception
	{
		Query query = new Query();
		query.readFromXML("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><query>"
			+ "<search>" + theSearch + "</search>" + theRest + "</query></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return query;
	}

	@Test
	public void memberPropertiesAreMappedToMembers() throws Exception
	{
		Query query = query("CAMID(\"ns\")", "<properties><item>members</item><item>securityMembers</item><item>email</item></properties>"
			+ "<options><refProps>"
			+ "<item><refPropName>members</refPropName><properties><item>defaultName</item><item>userName</item></properties></item>"
			+ "<item><refPropName>securityMembers</refPropName><properties><item>userName</item><item>email</item></properties></item>"
			+ "<item><refPropName>distributionMembers</refPropName><properties><item>surname</item></properties></item>"
			+ "</refProps></options>");
		// getProperties reports securityMembers as members, while getRealInternalProperties keeps
		// each name as it was asked for.
		assertArrayEquals(new String[] { "members", "members", "email" }, query.getProperties());
		assertArrayEquals(new String[] { "members", "securityMembers", "email" }, query.getRealInternalProperties());
		// distribution members were not asked for, so their reference properties are left out
		assertArrayEquals(new String[] { "defaultName", "userName", "email" }, query.getQueryOption().getRefProps(XmlTag.Property_members));
		// For members, defaultName and userName come from members and securityMembers adds only
		// email, since userName is already there; distributionMembers keeps its own list under its
		// own name.
		assertArrayEquals(new String[] { "surname" }, query.getQueryOption().getRefProps("distributionMembers"));
	}

	@Test
	public void sortOrdersAndOptions() throws Exception
	{
		Query query = query("CAMID(\"ns\")", "<sortBy>"
			+ "<item><propName>surname</propName><order>descending</order></item>"
			+ "<item><propName>givenName</propName><order>ascending</order></item>"
			+ "<item><propName>email</propName><order>sideways</order></item></sortBy>"
			+ "<options><skipObjects>5</skipObjects><maxObjects>10</maxObjects><schemaInfo>true</schemaInfo></options>");
		ISortProperty[] sort = query.getSortProperties();
		assertEquals(3, sort.length);
		assertEquals("surname", sort[0].getPropertyName());
		assertEquals(ISortProperty.SortOrderDescending, sort[0].getSortOrder());
		assertEquals(ISortProperty.SortOrderAscending, sort[1].getSortOrder());
		// An order that is neither ascending nor descending, here sideways, gives SortOrderUnknown
		// instead of failing the parse.
		assertEquals(ISortProperty.SortOrderUnknown, sort[2].getSortOrder());
		assertEquals(5, query.getQueryOption().getSkipCount());
		assertEquals(10, query.getQueryOption().getMaxCount());
		// The cast to QueryOption lets the test read the m_schemaInfo field directly.
		assertTrue(((QueryOption)query.getQueryOption()).m_schemaInfo);
	}

	@Test
	public void anEntityInsideTheCamIdIsReadAsTheDelimiter() throws Exception
	{
		// After XML decoding, the search reads CAMID("ns:say &quot;hi&quot;")//account; each
		// &quot; inside the double-quoted ID comes out as a literal quote, giving say "hi", and
		// &apos; inside single quotes gives it's.
		Query query = query("CAMID(\"ns:say &amp;quot;hi&amp;quot;\")//account", "");
		assertEquals("ns", query.getNamespaceID());
		assertEquals("say \"hi\"", query.getSearchExpression().getObjectID());
		assertEquals("it's", query("CAMID('ns:it&amp;apos;s')", "").getSearchExpression().getObjectID());
	}
}

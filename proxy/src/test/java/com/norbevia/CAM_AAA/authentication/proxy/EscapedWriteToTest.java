/*
 * Checks that EscapedWriteTo.apply turns <, >, &, ' and " into their XML entities, keeps those
 * five entities as they are, and escapes the ampersand of any other entity such as &nbsp;.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EscapedWriteToTest
{
	@Test
	public void theFiveCharactersAreEscaped()
	{
		assertEquals("&lt;a b=&apos;1&apos; c=&quot;2&quot;&gt; &amp; x", EscapedWriteTo.apply("<a b='1' c=\"2\"> & x").toString());
	}

	@Test
	public void entitiesAlreadyEscapedAreLeftAlone()
	{
		assertEquals("&amp;&lt;&gt;&apos;&quot; &amp;nbsp;", EscapedWriteTo.apply("&amp;&lt;&gt;&apos;&quot; &nbsp;").toString());
	}
}

/*
 * Checks LocalizedMessage.toString. A known key fills its placeholders, writing a null parameter
 * as null, and gives the English text even for Locale.FRENCH. An unknown key gives the key and
 * then each parameter in braces, joined by " , ".
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocalizedMessageTest
{
	@Test
	public void parametersAreFilledIn()
	{
		assertEquals("CAM-AAA: The namespace 'ns1' is not available.", new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[] { "ns1" }).toString(Locale.FRENCH));
		assertEquals("CAM-AAA: The namespace 'null' is not available.", new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[] { null }).toString(Locale.FRENCH));
	}

	@Test
	public void aMissingKeyGivesTheKeyAndItsParameters()
	{
		assertEquals("NO_SUCH_MESSAGE , {a} , {b}", new LocalizedMessage("NO_SUCH_MESSAGE", new String[] { "a", "b" }).toString(Locale.ENGLISH));
	}
}

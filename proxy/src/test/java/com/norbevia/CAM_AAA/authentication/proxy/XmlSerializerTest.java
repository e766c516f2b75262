/*
 * Tests XmlSerializer, which writes authentication exceptions and visas as SOAP-encoded XML. For
 * exceptions, it checks the error code and code string, the captions and message, the display
 * objects with the type of each, and the security blob. For visas, it checks the hashCode key that
 * getVisa uses to find the same visa object again.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.CAM_AAA.authentication.HiddenDisplayObject;
import com.norbevia.CAM_AAA.authentication.IAccount;
import com.norbevia.CAM_AAA.authentication.IBiBusHeader;
import com.norbevia.CAM_AAA.authentication.ICredential;
import com.norbevia.CAM_AAA.authentication.IGroup;
import com.norbevia.CAM_AAA.authentication.IRole;
import com.norbevia.CAM_AAA.authentication.ITrustedCredential;
import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.MultiSelectDisplayObject;
import com.norbevia.CAM_AAA.authentication.ReadOnlyDisplayObject;
import com.norbevia.CAM_AAA.authentication.RedirectDisplayObject;
import com.norbevia.CAM_AAA.authentication.SelectOption;
import com.norbevia.CAM_AAA.authentication.SingleSelectDisplayObject;
import com.norbevia.CAM_AAA.authentication.SystemRecoverableException;
import com.norbevia.CAM_AAA.authentication.TextDisplayObject;
import com.norbevia.CAM_AAA.authentication.TextNoEchoDisplayObject;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;
import com.norbevia.CAM_AAA.authentication.UserRecoverableException;
import com.norbevia.CAM_AAA.authentication.VerifyTextNoEchoDisplayObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class XmlSerializerTest
{
	private static String serialize(UnrecoverableException theException)
	{
		StringBuffer buffer = new StringBuffer();
		XmlSerializer.serialize(theException, buffer);
		return buffer.toString();
	}

	/**
	 * The typed type element that each display object is written with; the test searches for it to
	 * find the objects in order.
	 */
	private static String type(String theType)
	{
		return "<type xsi:type=\"xsd:string\" xml:space=\"preserve\">" + theType + "</type>";
	}

	@Test
	public void eachDisplayObjectIsWrittenWithItsType()
	{
		UserRecoverableException prompt = new UserRecoverableException("Log on", "Who are you?");
		prompt.addDisplayObject(new TextDisplayObject("User:", "user"));
		prompt.addDisplayObject(new TextNoEchoDisplayObject("Password:", "pw"));
		prompt.addDisplayObject(new VerifyTextNoEchoDisplayObject("Again:", "pw2"));
		prompt.addDisplayObject(new ReadOnlyDisplayObject("Note:", "note", "read me"));
		SingleSelectDisplayObject single = new SingleSelectDisplayObject("Role:", "role");
		single.addOption(new SelectOption("r1", "Reader", true));
		prompt.addDisplayObject(single);
		prompt.addDisplayObject(new MultiSelectDisplayObject("Groups:", "groups"));
		prompt.addDisplayObject(new HiddenDisplayObject("h", "secret"));
		prompt.addDisplayObject(new RedirectDisplayObject("https://localhost/login"));

		String written = serialize(prompt);
		// A user-recoverable exception is written with error code -36, and its message string is
		// the second constructor argument.
		assertTrue(written, written.contains("<errorCode xsi:type=\"xsd:string\" xml:space=\"preserve\">-36</errorCode>"));
		assertTrue(written, written.contains("<messageString xsi:type=\"xsd:string\" xml:space=\"preserve\">Who are you?</messageString>"));
		// The array type declares eight entries, one for each display object added above.
		assertTrue(written, written.contains("bus:displayObject[8]"));
		String[] types = { "text", "textnoecho", "verifytextnoecho", "display", "singleselect", "multiselect", "hidden", "redirect" };
		// Each search starts at the previous match, so the types must appear in the order they
		// were added; at > 0 also catches -1 when a type is not found.
		int at = 0;
		for (String expected : types)
		{
			at = written.indexOf(type(expected), at);
			assertTrue(expected + " in " + written, at > 0);
		}
		// Select options are written with single-quoted attributes, so this check must match those
		// quotes exactly.
		assertTrue(written, written.contains("<id xsi:type='xsd:string' xml:space='preserve'>r1</id><value xsi:type='xsd:string' xml:space='preserve'>Reader</value><default xsi:type='xsd:boolean' xml:space='preserve'>true</default>"));
		// A redirect is written as a name/value pair named camRedirectURL that holds the URL.
		assertTrue(written, written.contains(type("redirect") + "<name xsi:type=\"xsd:string\" xml:space=\"preserve\">camRedirectURL</name><value xsi:type=\"xsd:string\" xml:space=\"preserve\">https://localhost/login</value>"));
	}

	@Test
	public void eachExceptionKindHasItsCodeAndPromptInfo()
	{
		// A system-recoverable exception built from a variable name gets code -37 and a
		// requested-variable blob written as xsd:base64Binary.
		String system = serialize(new SystemRecoverableException("Need it", "REMOTE_USER"));
		assertTrue(system, system.contains(">camAuthSystemRecoverable</errorCodeString><errorCode xsi:type=\"xsd:string\" xml:space=\"preserve\">-37</errorCode>"));
		assertTrue(system, system.contains("<securityBlob xsi:type=\"xsd:base64Binary\">VHlwZT0xICwgUkVNT1RFX1VTRVI=</securityBlob>"));
		// Given raw bytes, the blob is just those bytes in base64: 1, 2, 3 are 24 bits that split
		// into four 6-bit groups, giving AQID.
		String context = serialize(new SystemRecoverableException("Impersonate", new byte[] { 1, 2, 3 }));
		assertTrue(context, context.contains("<securityBlob xsi:type=\"xsd:base64Binary\">AQID</securityBlob>"));

		// An unrecoverable exception gets -38 and its first argument as the only caption, and it
		// has neither display objects nor a security blob.
		String unrecoverable = serialize(new UnrecoverableException("Failed", "Broken"));
		assertTrue(unrecoverable, unrecoverable.contains(">camAuthUnrecoverable</errorCodeString><errorCode xsi:type=\"xsd:string\" xml:space=\"preserve\">-38</errorCode>"));
		assertTrue(unrecoverable, unrecoverable.contains("<captions xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"xsd:string[1]\"><item xsi:type=\"xsd:string\" xml:space=\"preserve\">Failed</item></captions>"));
		assertFalse(unrecoverable, unrecoverable.contains("<displayObjects") || unrecoverable.contains("<securityBlob"));
	}

	@Test
	public void theVisaKeyFindsTheVisaAgain() throws Exception
	{
		// A bare visa whose methods return fixed values; only its object identity matters to the
		// assertions.
		IVisa visa = new IVisa()
		{
			public ITrustedCredential generateTrustedCredential(IBiBusHeader theHeader) { return null; }
			public ICredential generateCredential(IBiBusHeader theHeader) { return null; }
			public boolean isValid() { return true; }
			public IAccount getAccount() { return null; }
			public IGroup[] getGroups() { return null; }
			public IRole[] getRoles() { return null; }
		};
		StringBuffer first = new StringBuffer();
		// getVisa on the written text returns this very object, as assertSame checks, so the
		// written key leads back to the visa.
		XmlSerializer.serialize(visa, "ns", "p1", first);
		assertSame(visa, XmlSerializer.getVisa(first.toString()));
		StringBuffer again = new StringBuffer();
		// Writing the same visa again with the same namespace and passport gives the same text, so
		// its key stays the same across calls.
		XmlSerializer.serialize(visa, "ns", "p1", again);
		assertEquals(first.toString(), again.toString());

		// Adding a digit to the key must make getVisa throw UnrecoverableException rather than
		// return any visa.
		Matcher key = Pattern.compile("<hashCode>([^<]*)</hashCode>").matcher(first);
		assertTrue(key.find());
		try
		{
			XmlSerializer.getVisa(first.toString().replace(key.group(1), key.group(1) + "0"));
			fail("a wrong key found a visa");
		}
		catch (UnrecoverableException expected)
		{
		}
	}
}

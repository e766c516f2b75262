/*
 * Tests how AuthDoc reads an authenticate document and what it reports: header variables,
 * credentials and trusted credentials, the namespace ID, and the trusted REMOTE_USER variable. It
 * also checks what AuthDoc writes back as text and as header session XML.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthDocHandlerTest
{
	/**
	 * theCam goes inside the bus header's CAM element and theSession inside bus:hdrSession.
	 * theRest goes after the header at the top level, where a credential is read as the trusted
	 * credential.
	 */
	private static AuthDoc read(String theCam, String theSession, String theRest) throws Exception
	{
		AuthDoc doc = new AuthDoc();
		doc.readFromXML("<authenticateDocument xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\"><bus:biBusHeader>"
			+ "<CAM>" + theCam + "</CAM><bus:hdrSession>" + theSession + "</bus:hdrSession></bus:biBusHeader>" + theRest + "</authenticateDocument>");
		return doc;
	}

	/**
	 * Builds one name/value entry as used in formFieldVars, cookieVars and environmentVars.
	 */
	private static String item(String theName, String theValue)
	{
		return "<item><name>" + theName + "</name><value>" + theValue + "</value></item>";
	}

	@Test
	public void headerVariablesAndCredentialsAreRead() throws Exception
	{
		// Two color items become one variable with both values in order, and the two username
		// elements in the CAM part likewise become one credential with two values.
		AuthDoc doc = read("<CAMPassport><id>p1</id></CAMPassport><action>logon</action><credential><username>ann</username><username>bea</username></credential>",
			"<formFieldVars>" + item("color", "red") + item("color", "blue") + "</formFieldVars>"
				+ "<cookieVars>" + item("c1", "v1") + "</cookieVars><environmentVars>" + item("REMOTE_ADDR", "127.0.0.1") + "</environmentVars>"
				+ "<setCookieVars><item><name>s1</name><value>v2</value><path>/app</path><maxAge>60</maxAge><domain>example.org</domain><secure>true</secure></item></setCookieVars>",
			"<credential><username>cat</username></credential>");
		assertEquals("p1", doc.getPassportID());
		assertEquals("logon", doc.getAction());
		assertArrayEquals(new String[] { "red", "blue" }, doc.getFormFieldValue("color"));
		assertArrayEquals(new String[] { "v1" }, doc.getCookieValue("c1"));
		assertArrayEquals(new String[] { "127.0.0.1" }, doc.getEnvVarValue("REMOTE_ADDR"));
		assertArrayEquals(new String[] { "ann", "bea" }, doc.getCredentialValue("username"));
		assertArrayEquals(new String[] { "cat" }, doc.getTrustedCredentialValue("username"));
		// The compatibility adapter gives plain credential values first and trusted ones after, so
		// ann, bea, then cat.
		assertArrayEquals(new String[] { "ann", "bea", "cat" }, new AuthDocCompatibilityAdapter(doc).getCredentialValue("username"));
		// A document whose only credential is the trusted one still writes that credential back in
		// its text.
		String trustedOnly = read("", "", "<credential><username>cat</username></credential>").toString();
		assertTrue(trustedOnly, trustedOnly.contains("<credential><username>cat</username></credential>"));

		// Set-cookie entries are written back as typed elements in the order name, value, path,
		// maxAge, domain, secure, with maxAge as xsd:int and secure as xsd:boolean.
		String session = doc.toHeaderSessionString(new StringBuffer());
		assertTrue(session, session.contains("<name xsi:type=\"xsd:string\" xml:space=\"preserve\">s1</name><value xsi:type=\"xsd:string\" xml:space=\"preserve\">v2</value>"
			+ "<path xsi:type=\"xsd:string\" xml:space=\"preserve\">/app</path><maxAge xsi:type=\"xsd:int\">60</maxAge>"
			+ "<domain xsi:type=\"xsd:string\" xml:space=\"preserve\">example.org</domain><secure xsi:type=\"xsd:boolean\">true</secure>"));
	}

	@Test
	public void theNamespaceComesFromACredentialBeforeTheFormField() throws Exception
	{
		// Precedence: a namespace credential wins over the CAMNamespace form field, the form field
		// is used when there is no credential, and the visa's namespaceID attribute is used when
		// neither is present.
		assertEquals("cred", read("<credential><namespace>cred</namespace></credential>", "<formFieldVars>" + item("CAMNamespace", "form") + "</formFieldVars>", "").getNamespaceID());
		assertEquals("form", read("", "<formFieldVars>" + item("CAMNamespace", "form") + "</formFieldVars>", "").getNamespaceID());
		assertEquals("visa", read("", "", "<visa namespaceID=\"visa\"/>").getNamespaceID());
	}

	@Test
	public void checkGatewayTurnsOffSystemRecoverableAnswers() throws Exception
	{
		// Without CAMCheckGateway there is no trusted REMOTE_USER and the lookup gives null; with
		// CAMCheckGateway=true it gives one empty string instead.
		assertNull(read("", "", "").getTrustedEnvVarValue("REMOTE_USER"));
		AuthDoc doc = read("", "<formFieldVars>" + item("CAMCheckGateway", "true") + "</formFieldVars>", "");
		assertArrayEquals(new String[] { "" }, doc.getTrustedEnvVarValue("REMOTE_USER"));
	}
}

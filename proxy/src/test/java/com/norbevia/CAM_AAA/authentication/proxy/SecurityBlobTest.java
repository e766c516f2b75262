/*
 * Tests SecurityBlob, which carries environment variables as base64 text shaped like Type=1 ,
 * NAME=value. It checks that trusted variables survive a write and a read, and how escapes and
 * names without a value are read. It also checks how a request for variables is written, and that
 * blobs of other shapes are not taken as environment blobs.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class SecurityBlobTest
{
	/**
	 * Parses the blob, asserts that it is an environment blob, and returns its variables as a map
	 * from name to a Vector of values.
	 */
	private static HashMap parse(String theBlob)
	{
		SecurityBlob blob = new SecurityBlob();
		blob.parseBlob(theBlob);
		assertEquals(SecurityBlob.BlobTypeEnv, blob.getBlobType());
		HashMap vars = new HashMap();
		blob.parseTrustedEnvironmentBlob(vars);
		return vars;
	}

	private static String encode(String theText)
	{
		return Base64.getEncoder().encodeToString(theText.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void trustedVariablesGoThereAndBack()
	{
		HashMap vars = new HashMap();
		vars.put("REMOTE_USER", new Vector(Arrays.asList("alice")));
		// Values that contain , or = must come back unchanged, and several values stay in one
		// Vector in their order.
		vars.put("GROUPS", new Vector(Arrays.asList("a,b", "c=d", "e")));
		assertEquals(vars, parse(SecurityBlob.createFromTrustedEnvVars(vars)));
	}

	@Test
	public void eachValueIsExactlyAsSent()
	{
		// Words are split at " , "; the backslash before the comma in staff\,admins makes it a
		// plain comma, and EMPTY, which has no =, gets one empty string.
		HashMap vars = parse(encode("Type=1 , REMOTE_USER=alice , GROUP=staff\\,admins , EMPTY"));
		assertEquals(new Vector(Arrays.asList("alice")), vars.get("REMOTE_USER"));
		assertEquals(new Vector(Arrays.asList("staff,admins")), vars.get("GROUP"));
		assertEquals(new Vector(Arrays.asList("")), vars.get("EMPTY"));
	}

	@Test
	public void requestedVariablesAreNamedInTheBlob()
	{
		SecurityBlob blob = new SecurityBlob();
		blob.createFromRequestedVars(new String[] { "REMOTE_USER", "AUTH_TYPE" });
		assertEquals(SecurityBlob.BlobTypeEnv, blob.getBlobType());
		// Requested names are written bare, with no =, after Type=1 and joined by " , ".
		assertEquals("Type=1 , REMOTE_USER , AUTH_TYPE", new String(Base64.getDecoder().decode(blob.getBlob()), StandardCharsets.UTF_8));
	}

	@Test
	public void otherBlobsAreNoTrustedEnvironment()
	{
		SecurityBlob blob = new SecurityBlob();
		// Colon-separated text such as 1:0:1:context is read as an impersonation blob; Type=2 is
		// neither kind and gives BlobTypeInvalid.
		blob.parseBlob(encode("1:0:1:context"));
		assertEquals(SecurityBlob.BlobTypeImpersonate, blob.getBlobType());
		blob.parseBlob(encode("Type=2 , X=1"));
		assertEquals(SecurityBlob.BlobTypeInvalid, blob.getBlobType());
	}
}

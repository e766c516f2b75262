package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.proxy.CustomProviderProxy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the host's authentication service: initializes the proxy, makes one call for each
 * "<call> <file>" pair of its arguments (configure, version, authenticate, event, search) with the
 * file's document, and terminates the proxy. It prints each call, its return code and the
 * documents the proxy filled. Like a host, it keeps the visa of the last successful authenticate
 * answer (return code 0) that carried one, and hands it on as the visa document of a search and
 * inside a later authenticate or event document that carries none.
 */
public class HostDriver
{
	private static final String ADDITIONAL_INFO = "<additionalInfo/>";
	/**
	 * The name must be followed by whitespace or '>', so elements whose names only begin with
	 * "visa" are not taken. DOTALL lets a visa span lines, and the reluctant ".*?" stops at the
	 * first closing tag.
	 */
	private static final Pattern VISA = Pattern.compile("<visa[\\s>].*?</visa>", Pattern.DOTALL);

	/**
	 * Null until an authenticate call returns 0 with a visa in its answer. Until then a search
	 * passes an empty visa document.
	 */
	private static String s_visa = null;

	public static void main(String[] args) throws Throwable
	{
		StringBuffer error = new StringBuffer();
		report("initialize", CustomProviderProxy.pCAM_AAA_Initialize(ADDITIONAL_INFO, error), new StringBuffer(), error);
		// Arguments are taken in pairs, so a last call name without a file is ignored.
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			System.out.println();
			System.out.println("== " + args[i] + " " + args[i + 1]);
			call(args[i], new String(Files.readAllBytes(Paths.get(args[i + 1])), StandardCharsets.UTF_8));
		}
		System.out.println();
		report("terminate", CustomProviderProxy.pCAM_AAA_Terminate(ADDITIONAL_INFO, error), new StringBuffer(), error);
	}

	private static void call(String theCall, String theDocument) throws Throwable
	{
		StringBuffer answer = new StringBuffer();
		StringBuffer error = new StringBuffer();
		// Stays null for an event, which has no return code; report prints that as "returned".
		Integer returnCode = null;
		if (theCall.equals("configure"))
			returnCode = CustomProviderProxy.pCAM_AAA_Configure(theDocument, ADDITIONAL_INFO, answer, error);
		else if (theCall.equals("version"))
			returnCode = CustomProviderProxy.pCAM_AAA_SetNamespaceVersion(theDocument, ADDITIONAL_INFO, error);
		else if (theCall.equals("authenticate"))
		{
			returnCode = CustomProviderProxy.pCAM_AAA_Authenticate(withVisa(theDocument), answer);
			Matcher visa = VISA.matcher(answer);
			// A failed answer, or a successful one without a visa, keeps the visa held before.
			if (returnCode == 0 && visa.find())
				s_visa = visa.group();
		}
		else if (theCall.equals("event"))
		{
			// The proxy takes the event in the same buffer that is printed as the answer, so
			// whatever it leaves there shows.
			answer.append(withVisa(theDocument));
			CustomProviderProxy.AuthenticationEvent(answer);
		}
		else if (theCall.equals("search"))
			returnCode = CustomProviderProxy.pCAM_AAA_Search(s_visa == null ? "" : s_visa, theDocument, answer, error);
		else
			throw new IllegalArgumentException("Unknown call '" + theCall + "': use configure, version, authenticate, event or search");
		report(theCall, returnCode, answer, error);
	}

	private static String withVisa(String theDocument)
	{
		// A document that already carries a visa goes through unchanged.
		if (s_visa == null || VISA.matcher(theDocument).find())
			return theDocument;
		// The visa goes inside the root element, before its closing tag: "<a><b/></a>" becomes
		// "<a><b/>" + visa + "</a>".
		int end = theDocument.lastIndexOf("</");
		return theDocument.substring(0, end) + s_visa + theDocument.substring(end);
	}

	/**
	 * An event has no return code (null).
	 */
	private static void report(String theCall, Integer theReturnCode, StringBuffer theAnswer, StringBuffer theError)
	{
		System.out.println(theCall + (theReturnCode == null ? ": returned" : ": return code " + theReturnCode));
		if (theAnswer.length() > 0)
			System.out.println("answer: " + theAnswer);
		if (theError.length() > 0)
			System.out.println("error: " + theError);
	}
}

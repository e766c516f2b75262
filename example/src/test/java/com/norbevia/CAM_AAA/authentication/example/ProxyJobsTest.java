/*
 * Drives the proxy's static entry points with documents read from the documents folder, which is
 * resolved against the working directory. Before each test, the proxy is initialized from
 * install/bin and namespace "sample" is configured; after each test, it is terminated, so every
 * test starts from that single namespace. The tests compare return codes and look for fragments in
 * the response text. Helpers assert the return code of an authenticate call, pull out or insert a
 * visa, and capture standard output.
 */
package com.norbevia.CAM_AAA.authentication.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.CAM_AAA.authentication.proxy.CustomProviderProxy;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job: the proxy's entry points driven with the example's documents, the way the host
 * does, on the example installation with the sample providers.
 */
public class ProxyJobsTest
{
	private static final String ADDITIONAL_INFO = "<additionalInfo/>";
	/**
	 * This class name goes into AAA.properties as both a generic listener and a listener for
	 * namespace sample.
	 */
	private static final String LISTENER = SampleListener.class.getName();

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Before
	public void initialize() throws Exception
	{
		// Setting the property again before every test undoes the temporary bin folder that the
		// listener test sets.
		System.setProperty(CCLConfigurationFactory.BIN_PROPERTY, "install/bin");
		assertEquals(0, CustomProviderProxy.pCAM_AAA_Initialize("", new StringBuffer()));
		assertEquals(0, configure(document("01-configure-sample.xml"), new StringBuffer(), new StringBuffer()));
	}

	@After
	public void terminate()
	{
		// The return code is not asserted, and terminateDestroysEveryNamespace has already
		// terminated by the time this runs.
		CustomProviderProxy.pCAM_AAA_Terminate("", new StringBuffer());
	}

	@Test
	public void initializeLoadsTheListenersAndChecksTheApiSpecification() throws Throwable
	{
		// Ends the session that @Before started, so the next initialize reads the temporary
		// configuration.
		CustomProviderProxy.pCAM_AAA_Terminate("", new StringBuffer());
		File trace = new File(m_folder.getRoot(), "trace.txt");
		new File(m_folder.getRoot(), "configuration").mkdir();
		// Writes configuration/AAA.properties under the temporary root. It turns on logic tracing
		// into trace.txt and registers SampleListener twice, once as a generic listener and once
		// for namespace sample.
		Files.write(Paths.get(m_folder.getRoot().getPath(), "configuration", "AAA.properties"),
			("trace.debug.logic=true\ntrace.output=" + trace + "\nauthentication.listener.1=" + LISTENER
				+ "\nauthentication.listener.namespace.sample.1=" + LISTENER + "\n").getBytes(StandardCharsets.UTF_8));
		// Pointing the bin property at root/bin places the configuration folder written above
		// beside it.
		System.setProperty(CCLConfigurationFactory.BIN_PROPERTY, m_folder.getRoot() + "/bin");

		assertEquals(0, CustomProviderProxy.pCAM_AAA_Initialize("", new StringBuffer()));
		String traced = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
		assertTrue(traced, traced.contains("Added generic listener class"));
		assertTrue(traced, traced.contains("for namespaceID 'sample'"));
		assertTrue(traced, traced.contains("Package in use: package com.norbevia.CAM_AAA.authentication"));
		String printed = printedBy(() -> CustomProviderProxy.AuthenticationEvent(new StringBuffer(document("07-event-logon.xml"))));
		// The two registrations each print one line. Splitting on the text and subtracting one
		// counts the occurrences: text with two occurrences and more text after the last splits
		// into three parts.
		assertEquals(2, printed.split("listener: logon").length - 1);
	}

	@Test
	public void configureRegistersTheNamespaceAndRefusesADuplicateID() throws Exception
	{
		StringBuffer attributes = new StringBuffer();
		StringBuffer error = new StringBuffer();
		// Adds namespace "trusted" next to the "sample" configured in @Before.
		assertEquals(0, configure(document("02-configure-trusted.xml"), attributes, error));
		assertTrue(attributes.toString(), attributes.toString().contains("<item xsi:type=\"cm:namespace\">"));
		assertTrue(attributes.toString(), attributes.toString().contains(">Sample trusted signon</value>"));
		assertEquals("trusted", CustomProviderProxy.getNamespace("trusted").getObjectID());

		// Configuring "sample" again gives -38. The test expects the refused call to leave the
		// reused attributes buffer empty and to XML-escape the quotes in the error.
		assertEquals(-38, configure(document("01-configure-sample.xml"), attributes, error));
		assertEquals("", attributes.toString());
		assertTrue(error.toString(), error.toString().contains("A namespace with the ID &apos;sample&apos; is already configured."));
	}

	@Test
	public void setNamespaceVersionReachesTheProvider() throws Exception
	{
		StringBuffer error = new StringBuffer();
		assertEquals(0, CustomProviderProxy.pCAM_AAA_SetNamespaceVersion(document("03-set-version.xml"), ADDITIONAL_INFO, error));
		assertEquals("http://developer.norbevia.com/schemas/CAM/AAANamespaceFormat/2/", CustomProviderProxy.getNamespace("sample").getNamespaceFormat());

		// Renaming the namespace in the document to one that is not configured gives -38.
		assertEquals(-38, CustomProviderProxy.pCAM_AAA_SetNamespaceVersion(document("03-set-version.xml").replace(">sample<", ">nowhere<"), ADDITIONAL_INFO, error));
		assertTrue(error.toString(), error.toString().contains("The namespace &apos;nowhere&apos; is not available."));
	}

	@Test
	public void logonPromptsThenGivesAVisa() throws Exception
	{
		// Without credentials the call returns -36, and the prompt carries SampleNamespace's
		// password field plus hidden fields that name the namespace and the action.
		String prompt = authenticate(document("04-logon-no-credentials.xml"), -36);
		assertTrue(prompt, prompt.contains("<type xsi:type=\"xsd:string\" xml:space=\"preserve\">textnoecho</type><name xsi:type=\"xsd:string\" xml:space=\"preserve\">CAMPassword</name>"));
		assertTrue(prompt, prompt.contains("hidden</type><name xsi:type=\"xsd:string\" xml:space=\"preserve\">CAMNamespace</name><value xsi:type=\"xsd:string\" xml:space=\"preserve\">sample</value>"));
		assertTrue(prompt, prompt.contains("hidden</type><name xsi:type=\"xsd:string\" xml:space=\"preserve\">h_CAM_action</name><value xsi:type=\"xsd:string\" xml:space=\"preserve\">logon</value>"));

		// The visa lists the user and its group, each prefixed with the namespace ID.
		String visa = visaOf(authenticate(document("06-logon.xml"), 0));
		assertTrue(visa, visa.contains("<object id=\"sample:alice\" class=\"user\"/><object id=\"sample:staff\" class=\"group\"/>"));

		// a document cut short is refused
		authenticate(document("06-logon.xml").replace("</authenticateDocument>", ""), -38);
	}

	@Test
	public void aVersionOneProviderGetsTheDocumentThroughTheAdapter() throws Exception
	{
		configureVersionOne();
		// a credential outside the header is a trusted one, which the adapter hands on too
		String logon = document("04-logon-no-credentials.xml").replace(">sample<", ">v1<").replace("</authenticateDocument>", "<credential><username>zoe</username></credential></authenticateDocument>");
		// The appended credential carries username zoe.
		assertTrue(visaOf(authenticate(logon, 0)).contains("<object id=\"v1:zoe\" class=\"user\"/>"));
	}

	@Test
	public void trustedSignonAsksForTheVariableThenPassesTheUserOn() throws Exception
	{
		assertEquals(0, configure(document("02-configure-trusted.xml"), new StringBuffer(), new StringBuffer()));
		// A missing REMOTE_USER gives -37 and a base64 security blob that decodes to the type and
		// variable name.
		Matcher blob = Pattern.compile("<securityBlob[^>]*>([^<]*)</securityBlob>").matcher(authenticate(document("11-trusted-logon-no-blob.xml"), -37));
		assertTrue(blob.find());
		assertEquals("Type=1 , REMOTE_USER", new String(Base64.getDecoder().decode(blob.group(1)), StandardCharsets.UTF_8));

		// With the variable set, -50 returns a new authenticate document carrying carol's username
		// credential and namespace sample, which processLogonRequest set.
		String more = authenticate(document("12-trusted-logon.xml"), -50);
		assertTrue(more, more.startsWith("<authenticateDocument "));
		assertTrue(more, more.contains("<credential><username>carol</username></credential>"));
		assertTrue(more, more.contains("<item><name>CAMNamespace</name><value>sample</value></item>"));
	}

	@Test
	public void theVisaGeneratesCredentials() throws Exception
	{
		String visa = visaOf(authenticate(document("06-logon.xml"), 0));
		// The visa is inserted into the request, and SampleVisa's plain credential answers both
		// username and password.
		String credential = authenticate(withVisa(document("08-generate-credential.xml"), visa), 0);
		assertTrue(credential, credential.contains("<username>alice</username>"));
		assertTrue(credential, credential.contains("<password>wonderland</password>"));

		String trusted = authenticate(withVisa(document("09-generate-tc.xml"), visa), 0);
		// The trusted credential has only the username; the expected text, double space included,
		// must match exactly.
		assertTrue(trusted, trusted.contains("<credential  xmlns=\"http://developer.norbevia.com/schemas/CAM/AAA/1/\"><username>alice</username></credential>"));
	}

	@Test
	public void logoffDropsTheVisa() throws Exception
	{
		String visa = visaOf(authenticate(document("06-logon.xml"), 0));
		// After logoff, the response has no visa, and a search with the old visa is refused with
		// -38.
		assertFalse(authenticate(withVisa(document("13-logoff.xml"), visa), 0).contains("<visa"));
		assertEquals(-38, CustomProviderProxy.pCAM_AAA_Search(visa, document("10-search-accounts.xml"), new StringBuffer(), new StringBuffer()));
	}

	@Test
	public void searchAnswersWithTheRequestedProperties() throws Exception
	{
		String visa = visaOf(authenticate(document("06-logon.xml"), 0));
		StringBuffer results = new StringBuffer();
		StringBuffer error = new StringBuffer();
		assertEquals(0, CustomProviderProxy.pCAM_AAA_Search(visa, document("10-search-accounts.xml"), results, error));
		String found = results.toString();
		// Three objects are returned, dave comes before carol, and alice's email is present. bob
		// is filtered out and no description is returned.
		assertTrue(found, found.contains("SOAP-ENC:arrayType=\"cm:baseClass[3]\""));
		assertTrue(found, found.indexOf("CAMID(&quot;sample:dave&quot;)") < found.indexOf("CAMID(&quot;sample:carol&quot;)"));
		assertTrue(found, found.contains("<email xsi:type=\"cm:stringProp\"><value xsi:type=\"xsd:string\" xml:space=\"preserve\">alice@example.org</value></email>"));
		assertTrue(found, found.contains("<searchPath xsi:type=\"xsd:string\" xml:space=\"preserve\">CAMID(\"sample\")</searchPath><title xsi:type=\"xsd:string\" xml:space=\"preserve\">Sample accounts</title>"));
		assertFalse(found, found.contains("sample:bob") || found.contains("<description"));

		// An unknown namespace in the search path and an empty visa element are each refused with
		// -38, with their own error text.
		assertEquals(-38, CustomProviderProxy.pCAM_AAA_Search(visa, document("10-search-accounts.xml").replace("CAMID(\"sample\")", "CAMID(\"nowhere\")"), results, error));
		assertTrue(error.toString(), error.toString().contains("The namespace &apos;nowhere&apos; is not available."));
		assertEquals(-38, CustomProviderProxy.pCAM_AAA_Search("<visa/>", document("10-search-accounts.xml"), results, error));
		assertTrue(error.toString(), error.toString().contains("Invalid visa document"));

		// a query without a search, or with a search that does not parse, is refused
		String query = document("10-search-accounts.xml");
		// ".*" without DOTALL only matches a search element written on one line; removing it makes
		// the error name namespace null.
		assertEquals(-38, CustomProviderProxy.pCAM_AAA_Search(visa, query.replaceAll("<search>.*</search>", ""), results, error));
		assertTrue(error.toString(), error.toString().contains("The namespace &apos;null&apos; is not available."));
		// The extra "]" makes the path fail to parse.
		assertEquals(-38, CustomProviderProxy.pCAM_AAA_Search(visa, query.replace("//account", "//account]"), results, error));
		assertTrue(error.toString(), error.toString().contains("Invalid search filter"));
	}

	@Test
	public void eventsReachTheListenersWithoutTheirCredentials() throws Throwable
	{
		StringBuffer event = new StringBuffer(document("07-event-logon.xml"));
		String printed = printedBy(() -> CustomProviderProxy.AuthenticationEvent(event));
		// Generic and namespace registrations each print the same line, and afterwards the event
		// buffer no longer holds a credential element.
		assertEquals(printed, 2, printed.split("listener: logon namespace=sample user=alice session=session-1001").length - 1);
		assertFalse(event.toString(), event.toString().contains("<credential>"));
	}

	@Test
	public void terminateDestroysEveryNamespace() throws Exception
	{
		configureVersionOne();
		// The static flag is reset here so the assertion reflects only the terminate call below.
		VersionOneProvider.s_destroyed = false;
		assertEquals(0, CustomProviderProxy.pCAM_AAA_Terminate("", new StringBuffer()));
		assertTrue(VersionOneProvider.s_destroyed);
		assertNull(CustomProviderProxy.getNamespace("sample"));
	}

	/**
	 * Runnable's run cannot throw checked exceptions, so this interface lets lambdas throw
	 * Throwable.
	 */
	private interface Call
	{
		void run() throws Throwable;
	}

	private static String printedBy(Call theCall) throws Throwable
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is auto-flushed in UTF-8, and the finally block restores the real System.out even
		// when the call throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			theCall.run();
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private static String document(String theName) throws Exception
	{
		// The folder is resolved against the working directory, so the tests must run from the
		// example directory.
		return new String(Files.readAllBytes(Paths.get("documents", theName)), StandardCharsets.UTF_8);
	}

	private static int configure(String theDocument, StringBuffer theAttributes, StringBuffer theError)
	{
		return CustomProviderProxy.pCAM_AAA_Configure(theDocument, ADDITIONAL_INFO, theAttributes, theError);
	}

	/**
	 * Configures the version-1 test provider under the ID "v1".
	 */
	private static void configureVersionOne() throws Exception
	{
		String document = document("01-configure-sample.xml").replace(">sample<", ">v1<").replace(SampleNamespace.class.getName(), VersionOneProvider.class.getName());
		assertEquals(0, configure(document, new StringBuffer(), new StringBuffer()));
	}

	private static String authenticate(String theDocument, int theReturnCode)
	{
		StringBuffer response = new StringBuffer();
		assertEquals(theReturnCode, CustomProviderProxy.pCAM_AAA_Authenticate(theDocument, response));
		return response.toString();
	}

	private static String visaOf(String theResponse)
	{
		// Without DOTALL the visa must sit on one line, and the lazy ".*?" stops at the first
		// closing visa tag.
		Matcher visa = Pattern.compile("<visa[\\s>].*?</visa>").matcher(theResponse);
		assertTrue(theResponse, visa.find());
		return visa.group();
	}

	private static String withVisa(String theDocument, String theVisa)
	{
		// Inserts the visa just before every closing authenticateDocument tag.
		return theDocument.replace("</authenticateDocument>", theVisa + "</authenticateDocument>");
	}
}

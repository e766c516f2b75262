/*
 * Bridges a caller that passes XML documents and StringBuffers to Java namespace provider classes
 * and authentication listeners that are loaded by class name. pCAM_AAA_Initialize reads
 * AAA.properties to set the trace flags and fill the listener map. pCAM_AAA_Configure uses the
 * locale and install location that Initialize stored to build a provider from a configuration
 * document and register it by namespace ID. Authenticate, Search and SetNamespaceVersion then find
 * that provider by ID and call it while the thread context class loader is the provider loader.
 * AuthenticationEvent passes a parsed auth document to the generic and namespace listeners. All
 * state is static and shared, results come back through the StringBuffers and the int return code,
 * and Terminate empties the maps.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.HiddenDisplayObject;
import com.norbevia.CAM_AAA.authentication.IAuthenticationListener;
import com.norbevia.CAM_AAA.authentication.ICredential;
import com.norbevia.CAM_AAA.authentication.INamespace;
import com.norbevia.CAM_AAA.authentication.INamespaceAuthenticationProvider;
import com.norbevia.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.norbevia.CAM_AAA.authentication.INamespaceAuthenticationProviderBase;
import com.norbevia.CAM_AAA.authentication.INamespaceTrustedSignonProvider;
import com.norbevia.CAM_AAA.authentication.IQueryResult;
import com.norbevia.CAM_AAA.authentication.ITrustedCredential;
import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.QueryResult;
import com.norbevia.CAM_AAA.authentication.SystemRecoverableException;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;
import com.norbevia.CAM_AAA.authentication.UserRecoverableException;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Every entry point is static and all state lives in the static fields at the end of the class, so
 * all callers that reach this class through the same class loader share one set of providers,
 * listeners and trace settings.
 */
public class CustomProviderProxy
{
	/**
	 * Creating an instance resets the three shared static trace flags to false, so constructing
	 * one after Initialize turns tracing off for every caller.
	 */
	public CustomProviderProxy()
	{
		m_traceException = false;
		m_traceLogic = false;
		m_traceAPI = false;
	}
	
	/**
	 * Keys under this prefix carry a namespace ID, then a dot and a sequence number;
	 * getNamespaceListener pulls the IDs out and Initialize rebuilds each numbered key from them.
	 */
	private static String kNamespaceListenerPrefix = "authentication.listener.namespace.";
	
	/**
	 * Builds the provider class loader lazily and caches it in m_providerClassLoader, so the AAA
	 * directories are scanned only on the first call. If the proxy jar cannot be found as a
	 * resource, or no classes directory or jars exist, the loader that loaded this class is used
	 * instead.
	 */
	private static ClassLoader getProviderClassLoader()
	{
		// Terminate does not reset this cache, so a loader built once stays in use for every later
		// Configure.
		if ( m_providerClassLoader != null )
			return m_providerClassLoader;
			
		ClassLoader cl = CustomProviderProxy.class.getClassLoader();
		// The jar is looked up by a path relative to the resource root, with a second,
		// Tomcat-style relative path tried when the first gives nothing.
		URL location = cl.getResource("../lib/CAM_AAA_CustomProxy.jar");
		if ( location == null )
			//in Tomcat, the path is ../webapps/p2pd/WEB-INF/lib/CAM_AAA_CustomProxy.jar
			location = cl.getResource("../webapps/p2pd/WEB-INF/lib/CAM_AAA_CustomProxy.jar");
		
		if ( location == null )
		{
			m_providerClassLoader = CustomProviderProxy.class.getClassLoader();
		}
		else
		{
			// toURI decodes escapes such as %20 for a space; a URL it cannot take keeps its raw path.
			File jarDir;
			try
			{
				jarDir = new File(location.toURI());
			}
			catch (Exception e)
			{
				jarDir = new File(location.getFile());
			}
			// The first parent is the jar's own directory and the second is the one above it; for
			// example, .../WEB-INF/lib/CAM_AAA_CustomProxy.jar gives .../WEB-INF, and the AAA
			// directories below are searched under that.
			File web_infDir = jarDir.getParentFile().getParentFile();
			List urlList = new ArrayList();
			
			// The classes directory is added to the URL list before any jar, so it comes first in
			// the URL order handed to the new loader.
			File classesDir = new File(web_infDir + "/AAA/classes/");
			File libDir = new File(web_infDir + "/AAA/lib");
			
			if ( classesDir.exists() && classesDir.isDirectory() )
			{
				try
				{
					URL dir = classesDir.toURI().toURL();
					urlList.add(dir);
				}
				catch (MalformedURLException e) {}
			}
			
			if ( libDir.exists() && libDir.isDirectory() )
			{
				// The suffix test is case-sensitive, so only names ending in lowercase ".jar" are
				// taken.
				File[] libraries = libDir.listFiles(new FilenameFilter() 
				{
					public boolean accept(File dir, String name)
					{
						return name.endsWith(".jar");
					}
				});
				// File.listFiles returns files in no guaranteed order, so the order of the jars
				// among the URLs is not fixed.
				for (int i=0;i<libraries.length; i++ )
				{
					try
					{
						URL lib = libraries[i].toURI().toURL();
						urlList.add(lib);
					}
					catch (MalformedURLException e) {}
				}
			}
			
			// A new loader is made only when at least one URL was found; it gets this class's own
			// loader as its parent.
			if ( urlList.size() > 0 )
			{
				URL[] urls = (URL[])urlList.toArray(new URL[urlList.size()]);
				m_providerClassLoader = new ParanoidClassLoader(urls, CustomProviderProxy.class.getClassLoader());
			}
			else
				m_providerClassLoader = CustomProviderProxy.class.getClassLoader();
		}
		
		return m_providerClassLoader;
	}
	
	/**
	 * Collects the distinct namespace IDs named by listener keys. For
	 * "authentication.listener.namespace.CustomAuth.1", the text after the prefix is
	 * "CustomAuth.1", the first dot is at 10, and "CustomAuth" is kept. A key with no dot after
	 * the prefix, or one that starts with a dot, is skipped. An ID that itself contains a dot is
	 * cut at its first dot, so "a.b.1" yields "a". The set merges .1, .2 and so on into one ID.
	 */
	private static Set getNamespaceListener(Properties properties)
	{
		HashSet namespaceSet = new HashSet();
		
		String namespaceID, propertyName;
		int pos;
	
		// propertyNames also lists keys from the default property list, which Properties.keySet
		// would leave out.
		Enumeration names = properties.propertyNames();
		while (names.hasMoreElements())
		{
			propertyName = (String) names.nextElement();
			if ( propertyName.startsWith(kNamespaceListenerPrefix) )
			{
			    namespaceID = propertyName.substring(kNamespaceListenerPrefix.length());
				pos = namespaceID.indexOf('.');
				if ( pos > 0 )
				{
				    namespaceID = namespaceID.substring(0, pos);
				    namespaceSet.add(namespaceID);
				}
			}
		}
		
	    return namespaceSet;
	}
	
	/**
	 * Reads the server locale, the install location and AAA.properties, sets tracing from it, then
	 * loads the listeners. Any exception or error returns RETVAL_UNSUCCESSFUL; the error document is
	 * cleared and left empty.
	 */
	public static int pCAM_AAA_Initialize(String theAdditionalInfo, StringBuffer theErrorDocument)
	{
		int retval = RETVAL_OK;
		// The error buffer is cleared at the start, and nothing in this method writes to it
		// afterwards.
		theErrorDocument.setLength(0);
		
		try
		{
			// The CCL configuration must be initialized before the locale and the install path are
			// read from it.
			m_cclConfig.init();
			try
			{
				// An empty locale value falls back to the JVM default. If reading it throws
				// CCLConfigurationException, the trace is printed and m_serverLocale keeps its
				// earlier value, which starts as the JVM default.
				String serverLocale = m_cclConfig.getValue(XmlTag.ServerLocale, false);
				if (serverLocale.length() > 0)
					m_serverLocale = XmlSerializer.toLocale(serverLocale);
				else
					m_serverLocale = Locale.getDefault();
			}
			catch (CCLConfigurationException e)
			{
				e.printStackTrace();
			}
			
			//Get the configuration file location
			m_installLocation = m_cclConfig.resolveEffectivePath("..");
			// Configure hands this same install location to each NamespaceConfiguration it builds.
			File configFile = new File( m_installLocation + "/configuration/AAA.properties" );
			Properties properties = new Properties();
			
			FileInputStream input;
			try
			{   
			    // A missing file leaves the properties empty, so every trace flag ends up false
			    // and no listeners are loaded. Any other I/O failure reaches the outer catch and
			    // makes the call fail.
			    input = new FileInputStream(configFile);
			    properties.load(input);
			    input.close();
			}
			catch (FileNotFoundException e) {}

	        String tracingEnabled = properties.getProperty("trace.debug.exception");
	        // A flag is set only when its value equals "true" with any letter case; a missing key
	        // or any other value leaves it false.
	        m_traceException = ((tracingEnabled != null) && (tracingEnabled.equalsIgnoreCase("true")) )?true:false;
	        tracingEnabled = properties.getProperty("trace.debug.logic");
	        m_traceLogic = ((tracingEnabled != null) && (tracingEnabled.equalsIgnoreCase("true")) )?true:false;
	        tracingEnabled = properties.getProperty("trace.debug.API");
	        m_traceAPI = ((tracingEnabled != null) && (tracingEnabled.equalsIgnoreCase("true")) )?true:false;
	        tracingEnabled = properties.getProperty("trace.debug");
	        // "trace.debug" turns on all three flags whatever the separate keys say; the API flag
	        // is then switched off again below.
	        if ((tracingEnabled != null) && (tracingEnabled.equalsIgnoreCase("true")) )
	        {
	        	m_traceException = m_traceLogic = m_traceAPI = true;
	        }
	        
	        // API tracing is always switched off
	        m_traceAPI = false;
	        
	        // Without this key, trace output stays on the current stream, which is System.out
	        // until a trace file has been opened.
	        String traceFile = properties.getProperty("trace.output");
	        if ( traceFile != null )
	        {
	            // The trace output file is opened for overwrite, so each initialize truncates it. The
	            // trace file of an earlier initialize is closed first.
	            if (m_printStream != System.out)
	                m_printStream.close();
	            m_printStream = new PrintStream(new FileOutputStream(traceFile));
	        }
	        

	        // load the authentication listeners, push them in a HashMap, linked as a List.
	        // For listeners registered with a namespace, their IDs are the map key; and
	        // for non-namespace-specific listeners, key equals 'null'.
	        List list = (List) m_authenticationListeners.get(null);
	        // HashMap allows a null key, and this class uses it for the listeners that apply to
	        // every namespace.
	        if ( list == null )	        {
	            list = new ArrayList();
	            m_authenticationListeners.put(null, list);
	        }
	        
	        // Keys are tried as .1, .2, .3 and so on, and the loop stops at the first missing
	        // number: with .1, .2 and .4 present, only two listeners load. Existing lists are
	        // reused, so calling Initialize again without Terminate appends the same listeners a
	        // second time.
	        int i = 1;
	        // First, we try to load the non-namespace specific listener(s)
	        while(true)
	        {
	            String propertyName = "authentication.listener." + i;
	            if  (! properties.containsKey(propertyName))
	                break;
	            try
	            {
	            	// The class is loaded and initialized through the provider loader; newInstance
	            	// needs an accessible no-argument constructor, and the cast fails for a class
	            	// that is not an IAuthenticationListener.
	            	Class listenerClass = Class.forName(properties.getProperty(propertyName),true, getProviderClassLoader());
	            	IAuthenticationListener listener = (IAuthenticationListener)listenerClass.newInstance();
	            	list.add(listener);
	            	m_hasAuthenticationListeners = true;
	                if ( m_traceLogic)
	                    m_printStream.println("*** Added generic listener class '" + listenerClass.toString() + "'");
	            }
	            catch(Throwable t)
	            {
	                if ( m_traceException)
	                    t.printStackTrace(m_printStream);
	            }
	            i++;
	        }
	        
	        /* Now load the namespace specific listener(s)
	         *  For example, authentication.listener.namespace.CustomAuth.1 The '.1' is added to support at least 2 listeners per
	         *               namespace level.
	         *               If <id> contains one or more  '.', the string will be truncated with only the ID remains.
	         */
	            
	        String namespaceID;
			// Namespace listeners are loaded after the generic ones, and each ID gets its own list
			// under the same stop-at-first-gap numbering.
			Set namespaceSet = getNamespaceListener(properties);
				
	        Iterator it = namespaceSet.iterator();
	        while (it.hasNext())
	        {
	            namespaceID = (String)it.next();
	            list = (List) m_authenticationListeners.get(namespaceID);
	            if ( list == null )
	            {	       
	                list = new ArrayList();
	                m_authenticationListeners.put(namespaceID, list);
	            }
	            int i1 = 1;
	            while(true)
	            {
	                String propertyName1 = kNamespaceListenerPrefix + namespaceID + "."+ i1;
	                if  (! properties.containsKey(propertyName1))
	                    break;
	        
	                try
	                {
	                    Class listenerClass = Class.forName(properties.getProperty(propertyName1),true, getProviderClassLoader());
	                    IAuthenticationListener listener = (IAuthenticationListener)listenerClass.newInstance();
	                    list.add(listener);
	                    m_hasAuthenticationListeners = true;
	                    if ( m_traceLogic)
	                        m_printStream.println("*** Added listener class '" + listenerClass.toString() + "' for namespaceID '" + namespaceID + "'");
	                }
	                catch(Throwable t)
	                {
	                    if ( m_traceException)
	                        t.printStackTrace(m_printStream);
	                }
	                i1++;
	            }
	        }
	        
	        // The package check runs only when logic tracing is on, so with tracing off an
	        // incompatible API package does not stop initialization.
	        if (m_traceLogic)
	        {
	            // check if the API class is the right one. 
	            // ie. Is it fixed in the classpath?
	            Package customAPI = Package.getPackage("com.norbevia.CAM_AAA.authentication");
	            // do a quick version check
	            if ((customAPI != null) && customAPI.isCompatibleWith("1.1"))
	            {
	                m_printStream.println("Package in use: " + customAPI.toString());
	                m_printStream.println();
	            }
	            else 
	            {
                    // With logic tracing on, a missing or too-old API package is turned into an
                    // error, which fails initialize below; a missing package is named by its name alone.
                    throw new IncompatibleClassChangeError("This implementation is not compatible with this version of package " +
                    (customAPI == null ? "com.norbevia.CAM_AAA.authentication" :
                    customAPI.getSpecificationTitle() + "version " +	customAPI.getImplementationVersion()));
	            }
	         }
	    }
		catch(Throwable e)
		{
			// This trace goes to the standard error stream, not to the trace file, and it is
			// printed whether exception tracing is on or not.
			e.printStackTrace();
			retval = RETVAL_UNSUCCESSFUL;
		}
		return retval;
	}
	
	public static int pCAM_AAA_Terminate(String theAdditionalInfo, StringBuffer theErrorDocument)
	{
		// Terminate never fails; it only clears the error buffer and returns RETVAL_OK.
		int retval = RETVAL_OK;
		theErrorDocument.setLength(0);
        // The listeners are dropped and the flag cleared first, so AuthenticationEvent returns at
        // once from here on.
        m_authenticationListeners.clear();
        m_hasAuthenticationListeners = false;
        // Each registered provider has destroy called before the map is emptied; once emptied, a
        // later Configure can reuse the same namespace ID without hitting the duplicate check.
        Iterator it = m_authenticationNamespaces.values().iterator();
        while (it.hasNext())
        {
            INamespace namespace = (INamespace)it.next();
            namespace.destroy();
            m_authenticationNamespaces.remove(namespace);
        }
        m_authenticationNamespaces.clear();
        // Trusted signon providers are shut down the same way as the authentication providers
        // above.
        it = m_trustedSignonNamespaces.values().iterator();
        while (it.hasNext())
        {
        	INamespaceTrustedSignonProvider provider = (INamespaceTrustedSignonProvider)it.next();
            provider.destroy();
            m_trustedSignonNamespaces.remove(provider);
        }
        m_trustedSignonNamespaces.clear();
		return retval;
	}
	
	public static int pCAM_AAA_Configure(String theConfigurationDocument, String theAdditionalInfo, StringBuffer theNSAtrributes, StringBuffer theErrorDocument)
	{
		int retval = RETVAL_OK;
		// The AdditionalInfo object exists before the try block, so both catch blocks can ask it
		// for a product locale even when parsing fails early.
		AdditionalInfo additionalInfo = new AdditionalInfo();
		if (m_traceAPI)
		{
			m_printStream.println("[in]pCAM_AAA_Configure");
			m_printStream.println("\ttheConfigurationDocument = '" + theConfigurationDocument + "'");
			m_printStream.println("\ttheAdditionalInfo = '" + theAdditionalInfo + "'");
		}
		
		// Both output buffers are cleared, so on failure theNSAtrributes stays empty and on
		// success theErrorDocument stays empty.
		theNSAtrributes.setLength(0);
		theErrorDocument.setLength(0);
		String authModule = null;
		// The saved loader doubles as a marker: after the normal restore it is set to null, so the
		// finally block restores it only when an exception skipped that step.
		ClassLoader _currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
		
		try
		{
			// This relies on the server locale and install location stored by Initialize; before
			// Initialize has run, the install location is null.
			NamespaceConfiguration config = new NamespaceConfiguration(m_serverLocale, m_installLocation);
			config.readFromXML(theConfigurationDocument);
			additionalInfo.readFromXML(theAdditionalInfo);
			
			// The ID, the display name and the auth module class are each required; a null or
			// empty value fails with INVALID_PARAMETER naming the tag that was missing.
			String value = config.getID();
			if ( (value == null) || (value.length() == 0) )
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INIT_FAILED").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.ID }).toString(productLocale);
				throw new UnrecoverableException(caption, message);
			}
			
			value = config.getDisplayName();
			if ( (value == null) || (value.length() == 0) )
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INIT_FAILED").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.Name }).toString(productLocale);
				throw new UnrecoverableException(caption, message);
			}
			
			authModule = config.getNamespaceAuthModule();
			if ( (authModule == null) || (authModule.length() == 0) )
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INIT_FAILED").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.AuthModule }).toString(productLocale);
				throw new UnrecoverableException(caption, message);
			}
			
			// Both maps are checked, so a namespace ID can be registered as only one kind of
			// provider, and only once.
			if  ( m_trustedSignonNamespaces.containsKey(config.getID())
			   || m_authenticationNamespaces.containsKey(config.getID()) )
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INIT_FAILED").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_DUPLICATE_NAMESPACE_ID", new String [] { config.getID() }).toString(productLocale);
				throw new UnrecoverableException(caption, message);			
			}
			
			INamespace namespace = null;
			// A class that cannot be found or initialized ends in the Throwable catch and is
			// reported as LOAD_JAVA_PROVIDER_FAILED with the provider's own message added.
			Class providerClass = Class.forName(authModule, true, getProviderClassLoader() );
						
			// Package details are printed for diagnosis only; an incompatible version is reported
			// but does not stop loading.
			Package p = providerClass.getPackage();
			if ( m_traceLogic && p != null )
			{
				m_printStream.println();
				m_printStream.println("Loading class " + providerClass);
				m_printStream.println();
				m_printStream.println("Package information:");
				m_printStream.println();
				m_printStream.println("Name: " + p.getName());
				m_printStream.println();
				m_printStream.println("Implementation title: " + p.getImplementationTitle());
				m_printStream.println("Implementation vendor: " + p.getImplementationVendor());
				m_printStream.println("Implementation version: " + p.getImplementationVersion());
				m_printStream.println();
				m_printStream.println("Specification title: " + p.getSpecificationTitle());
				m_printStream.println("Specification vendor: " + p.getSpecificationVendor());
				m_printStream.println("Specification version: " + p.getSpecificationVersion());
				m_printStream.println();
				if (p.isCompatibleWith("1.1") )
					m_printStream.println("Is compatible with current specification.");
				else
					m_printStream.println("Is NOT compatible with current specification.");
			}
			
			// The context loader is switched before the instance is created, so the provider's
			// constructor and init both run with the provider loader; a class that is not an
			// INamespace fails at the cast and reaches the Throwable catch.
			Thread.currentThread().setContextClassLoader(getProviderClassLoader() );
			namespace = (INamespace)providerClass.newInstance();
			
			// The authentication interfaces are tested first, so a class that also implements the
			// trusted signon interface is registered only as an authentication provider. init runs
			// before put, so a provider whose init throws is never registered.
			if (namespace instanceof INamespaceAuthenticationProvider || namespace instanceof INamespaceAuthenticationProvider2)
			{
				namespace.init(config);
				m_authenticationNamespaces.put(config.getID(), namespace);
			}
			else if (namespace instanceof INamespaceTrustedSignonProvider)
			{
				namespace.init(config);
				m_trustedSignonNamespaces.put(config.getID(), namespace);
			}
			else
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INIT_FAILED").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_LOAD_JAVA_PROVIDER_FAILED", new String[] { authModule }).toString(productLocale);
				UnrecoverableException ex = new UnrecoverableException(caption, message);
				ex.addMessage("The Java class " + authModule + " does not implement any provider interface.");
				throw ex;
			}
			
			Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
			_currentThreadClassLoader = null;
			
			// On success, the new namespace object is the only entry in the result serialized into
			// theNSAtrributes, together with the ancestors taken from the additional info.
			QueryResult result = new QueryResult();
			result.addObject(namespace);
			XmlSerializer.serialize(null, result, additionalInfo.getAncestors(), theNSAtrributes);
		}
		catch (UnrecoverableException e)
		{
			if ( m_traceException )
			  e.printStackTrace(m_printStream);
			  
			XmlSerializer.serialize(e, theErrorDocument);
			retval = RETVAL_UNSUCCESSFUL;
		}
		catch (Throwable ex)
		{
			if ( m_traceException )
				ex.printStackTrace(m_printStream);
				
			Locale productLocale = additionalInfo.getProductLocale();
			String caption = new LocalizedMessage("CAM_CAP_INIT_FAILED").toString(productLocale);				
			String message = new LocalizedMessage("CAM_AAA_E_LOAD_JAVA_PROVIDER_FAILED", new String[] { authModule }).toString(productLocale);
			UnrecoverableException ur = new UnrecoverableException(caption, message);
			message = new LocalizedMessage("CAM_UI_3RD_PARTY_ERROR_MESSAGE", new String[] {ex.getLocalizedMessage()}).toString(productLocale);
			ur.addMessage(message);
			XmlSerializer.serialize(ur, theErrorDocument);
			retval = RETVAL_UNSUCCESSFUL;
		}
		finally
		{
			if ( _currentThreadClassLoader != null)
				Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
		}
		
		if (m_traceAPI)
		{
			m_printStream.println("[out]pCAM_AAA_Configure [" + retval + "]");
			m_printStream.println("\ttheNSAtrributes = '" + theNSAtrributes.toString() + "'");
			m_printStream.println("\ttheErrorDocument = '" + theErrorDocument.toString() + "'");
		}
		
		return retval;
	}
	
    public static int pCAM_AAA_SetNamespaceVersion(String theSetNamespaceVersionDocument, String theAdditionalInfo, StringBuffer theErrorDocument)
	{
		int retval = RETVAL_OK;
		if (m_traceAPI)
		{
			m_printStream.println("[in]pCAM_AAA_SetNamespaceVersion");
			m_printStream.println("\ttheSetNamespaceVersionDocument = '" + theSetNamespaceVersionDocument + "'");
			m_printStream.println("\ttheAdditionalInfo = '" + theAdditionalInfo + "'");
		}
		
		// Only the error buffer is an output here; on success it stays empty.
		theErrorDocument.setLength(0);
		try 
		{
			AdditionalInfo additionalInfo = new AdditionalInfo();
			additionalInfo.readFromXML(theAdditionalInfo);
			SetNamespaceVersion setNsVersion = new SetNamespaceVersion();
			setNsVersion.readFromXml(theSetNamespaceVersionDocument);
    		String namespaceID = setNsVersion.getNamespaceID(); 
			// A null or empty namespace ID fails before any lookup.
			if (namespaceID == null || namespaceID.length() == 0)
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String[] { XmlTag.ID }).toString(productLocale);
				throw new UnrecoverableException(caption, message);
			}
			
			// Authentication providers are searched first and trusted signon providers second, the
			// same order getNamespace uses.
			INamespace namespace = (INamespace)m_authenticationNamespaces.get(namespaceID);
			if (namespace==null)
				namespace = (INamespace)m_trustedSignonNamespaces.get(namespaceID);
					
			if (namespace==null)
			{
				Locale productLocale = additionalInfo.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER",new String[] { XmlTag.ID }).toString(productLocale);
				UnrecoverableException ex = new UnrecoverableException(caption, message);
				message = new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[]{namespaceID}).toString(productLocale);
				ex.addMessage(message);
				throw ex;
			}
			
			// The provider loader is used only while the provider runs, and the finally block
			// restores the caller's loader even if the provider throws.
			ClassLoader _currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
			try
			{
				Thread.currentThread().setContextClassLoader(getProviderClassLoader() );
				namespace.setNamespaceFormat(setNsVersion.getNamespaceVersion());
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
			}
		}
		catch (UnrecoverableException e)
		{
			if ( m_traceException )
				e.printStackTrace(m_printStream);
			XmlSerializer.serialize(e, theErrorDocument);
			retval = RETVAL_UNSUCCESSFUL;
		}
		
		if (m_traceAPI)
		{
			m_printStream.println("[out]pCAM_AAA_SetNamespaceVersion [" + retval + "]");
			m_printStream.println("\ttheErrorDocument = '" + theErrorDocument.toString() + "'");
		}
		
		return retval;
	}
	
	public static int pCAM_AAA_Authenticate(String theAuthDocument, StringBuffer theResponse)
	{
		int retval = RETVAL_OK;
        // The AuthDoc is created outside the try block, so the outer catch can still read its
        // locale and build a response from it after a parse failure.
        AuthDoc authDoc = new AuthDoc(); 
        if ( m_traceAPI )
        {
        	m_printStream.println("[in]pCAM_AAA_Authenticate");
        	m_printStream.println("\ttheAuthDocument = '" + theAuthDocument + "'");
        }
        
        ClassLoader _currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
        try
        {
            theResponse.setLength(0);
            // The context loader is switched before the document is parsed; the inner finally
            // restores it, and the outer catch restores it after a parse failure.
            Thread.currentThread().setContextClassLoader(getProviderClassLoader() );
            authDoc.readFromXML(theAuthDocument);
    		String namespaceID = authDoc.getNamespaceID();
    		Locale productLocale = authDoc.getProductLocale();
            
 try
 {
	// The visa read from the document is written back near the end of the try block, so any action
	// that does not replace it returns it unchanged.
	IVisa visa = authDoc.getVisa();
				
	// Only a null ID is rejected here; an empty ID passes this check and then fails in the
	// provider lookup of the chosen action.
	if (namespaceID == null)
	{
		String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
		String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.ID }).toString(productLocale);
		throw new UnrecoverableException(caption, message);
	}
	
	// An action that matches none of the branches below calls no provider and returns RETVAL_OK
	// with the document's visa unchanged.
	String action = authDoc.getAction();
						
	// For a logon, a registered authentication provider is used if one exists; otherwise the
	// trusted signon map is searched for the same ID.
	if ( action.equals(XmlTag.LogonAs) || action.equals(XmlTag.Logon))
								
	{
	 						
	INamespaceAuthenticationProviderBase authNamespace = (INamespaceAuthenticationProviderBase)m_authenticationNamespaces.get(namespaceID);
	if (authNamespace!=null)
	{
		// INamespaceAuthenticationProvider2 receives the AuthDoc itself, while the older interface
		// receives it wrapped in an AuthDocCompatibilityAdapter.
		if (authNamespace instanceof INamespaceAuthenticationProvider2)
		{
			INamespaceAuthenticationProvider2 ns = (INamespaceAuthenticationProvider2)authNamespace;
			visa = ns.logon(authDoc);
	}
	else
	{
		INamespaceAuthenticationProvider ns = (INamespaceAuthenticationProvider)authNamespace;
		visa = ns.logon(new AuthDocCompatibilityAdapter(authDoc));
	}
	}
	
	else
{
	INamespaceTrustedSignonProvider trustedNamespace = (INamespaceTrustedSignonProvider)m_trustedSignonNamespaces.get(namespaceID);
	
	if (trustedNamespace == null)
{
	String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
	String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.ID }).toString(productLocale);
	UnrecoverableException ex = new UnrecoverableException(caption, message);
	message = new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[]{namespaceID}).toString(productLocale);
	ex.addMessage(message);
	throw ex;
	}
	
	
	// the trusted signon provider does not receive a visa
	if (visa!=null)
authDoc.setVisa(null);
				
	trustedNamespace.processLogonRequest(authDoc);
	// This result code makes the whole document, minus the CAM_SecurityBlob form field, go back as
	// the response in place of the auth response.
	retval = RETVAL_AUTHMODULE_MORE;
	}
    }
	 						
	else if (action.equals(XmlTag.GenerateCredential))
	 						
	{
	// The credential is produced by the visa, not by the namespace; the lookup only checks that
	// the ID names an authentication provider. With no visa in the document, the call throws
	// NullPointerException, which the outer catch reports as a third-party internal error.
	INamespaceAuthenticationProviderBase namespace = (INamespaceAuthenticationProviderBase)m_authenticationNamespaces.get(namespaceID);
	
	if (namespace==null)
	{
	String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
	String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.ID }).toString(productLocale);
	UnrecoverableException ex = new UnrecoverableException(caption, message);
	message = new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[]{namespaceID}).toString(productLocale);
	ex.addMessage(message);
	throw ex;
	}
	
	ICredential credential = visa.generateCredential(new AuthDocCompatibilityAdapter(authDoc));
	authDoc.setCredential(credential);
						
	}
	 						
	else if (action.equals(XmlTag.GenerateTC))
	 						
	{
	// A trusted credential follows the same pattern: the ID must name an authentication provider,
	// and the visa generates the credential, which is then stored in the document.
	INamespaceAuthenticationProviderBase namespace = (INamespaceAuthenticationProviderBase)m_authenticationNamespaces.get(namespaceID);
	
	if (namespace==null)
	{
	String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
	String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.ID }).toString(productLocale);
	UnrecoverableException ex = new UnrecoverableException(caption, message);
	message = new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[]{namespaceID}).toString(productLocale);
	ex.addMessage(message);
	throw ex;
	}
	
/*
 	* The AuthDoc is wrapped in an AuthDocCompatibilityAdapter for the provider.
 	*/
	ITrustedCredential trustedCredential = visa.generateTrustedCredential(new AuthDocCompatibilityAdapter(authDoc));
	authDoc.setTrustedCredential(trustedCredential);
								
	}
	 						
	else if (action.equals(XmlTag.Logoff) || action.equals(XmlTag.LogonExpired))
	 						
	{
	/*
	 	* The AuthDoc is wrapped in an AuthDocCompatibilityAdapter for the provider.
	 	*/
	INamespaceAuthenticationProviderBase namespace = (INamespaceAuthenticationProviderBase)m_authenticationNamespaces.get(namespaceID);
	
	// Logoff and LogonExpired both call the provider's logoff and then clear the local visa, so
	// the document goes back without a visa.
	if (namespace == null)
	{
	String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
	String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String [] { XmlTag.ID }).toString(productLocale);
	UnrecoverableException ex = new UnrecoverableException(caption, message);
	message = new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[]{namespaceID}).toString(productLocale);
	ex.addMessage(message);
	throw ex;
	}
	
	namespace.logoff(visa, new AuthDocCompatibilityAdapter(authDoc));
	visa = null;
    }
	 							
	 						
	// Set the new visa (can be null)
	authDoc.setVisa(visa);
				
 }
 catch (UserRecoverableException ur)
 {
	// When the first message does not start with "CAM-AAA", a localized third-party notice is put
	// on top. Hidden display objects carry the namespace ID and action, so the user's next
	// submission returns to the same namespace and action.
	String[] messages = ur.getMessages();
	if ( messages == null || !messages[0].startsWith("CAM-AAA") )
	{
		String message = new LocalizedMessage("CAM_AAA_E_3RD_PARTY_PROVIDER_THREW_USER_RECOVERABLE_EXCEPTION").toString(productLocale);
		ur.addMessageOnTop(message);
	}
	if (m_traceException)
		ur.printStackTrace(m_printStream);
	ur.addDisplayObject(new HiddenDisplayObject(XmlTag.CAMNamespace, namespaceID));
	ur.addDisplayObject(new HiddenDisplayObject(XmlTag.h_CAM_Action, authDoc.getAction()));
	authDoc.setException(ur);
	retval = RETVAL_USER_FIXABLE; 
 }
 catch (SystemRecoverableException sr)
 {
	// A system-recoverable error gets the same third-party notice but no hidden fields, and maps
	// to RETVAL_UNSUCCESSFUL_TEMPORARY.
	String[] messages = sr.getMessages();
	if ( messages == null || !messages[0].startsWith("CAM-AAA") )
	{
		String message = new LocalizedMessage("CAM_AAA_E_3RD_PARTY_PROVIDER_THREW_SYSTEM_RECOVERABLE_EXCEPTION").toString(productLocale);
		sr.addMessageOnTop(message);
	}
	if (m_traceException)
		sr.printStackTrace(m_printStream);
	authDoc.setException(sr);
	retval = RETVAL_UNSUCCESSFUL_TEMPORARY;
 }
 catch (UnrecoverableException e)
 {
	// An unrecoverable error is recorded in the document and maps to RETVAL_UNSUCCESSFUL.
	String[] messages = e.getMessages();
	if ( messages == null || !messages[0].startsWith("CAM-AAA") )
	{
		String message = new LocalizedMessage("CAM_AAA_E_3RD_PARTY_PROVIDER_THREW_UNRECOVERABLE_EXCEPTION").toString(productLocale);
		e.addMessageOnTop(message);
	}
	if ( m_traceException )
		e.printStackTrace(m_printStream);
	authDoc.setException(e);
	retval = RETVAL_UNSUCCESSFUL;
 }
 finally
 {
	Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
 }
 
	// Every outcome except a trusted signon request, including each caught exception, is returned
	// as the auth response built from the document.
	if (retval == RETVAL_AUTHMODULE_MORE)
 {
	authDoc.consumeFormField("CAM_SecurityBlob");
	theResponse.append(authDoc.toString());
 }
 	else
 {
	theResponse.append(authDoc.toAuthResponse());
 }
    }
catch (Exception t)
{
	Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
	Locale productLocale = authDoc.getProductLocale();
	String message = new LocalizedMessage("CAM_AAA_E_3RD_PARTY_PROVIDER_INTERNAL_ERROR").toString(productLocale);
	StackTraceElement[] t_st = t.getStackTrace();
	UnrecoverableException ex = new UnrecoverableException(message, message);
	if (t_st.length > 0)
	{
		String tCause = t.toString();
		ex.addMessage(tCause + ": " + t_st[0].toString());
	}
	
	if (m_traceException)
		t.printStackTrace(m_printStream);
		
	authDoc.setException(ex);
	theResponse.append(authDoc.toAuthResponse());
	retval = RETVAL_UNSUCCESSFUL;
}
		
// The response is traced under the label theErrorDocument even though it holds the full response.
if (m_traceAPI)
{
	m_printStream.println("[out]pCAM_AAA_Authenticate [" + retval + "]");
	m_printStream.println("\ttheErrorDocument = '" + theResponse.toString() + "'");
}
		
		return retval;
	}
	
    public static int pCAM_AAA_Search(String theVisaDocument, String theSpecificationDocument, StringBuffer theSearchResultsDocument, StringBuffer theErrorDocument)
	{
    	int retval = RETVAL_OK;
    	if ( m_traceAPI )
    	{
    		m_printStream.println("[in]pCAM_AAA_Search");
    		m_printStream.println("\ttheVisaDocument = '" + theVisaDocument + "'");
    		m_printStream.println("\ttheSpecificationDocument = '" + theSpecificationDocument + "'");
    	}
    		
		theSearchResultsDocument.setLength(0);
		theErrorDocument.setLength(0);
		
		// This fixed locale is replaced by the query's locale only in the namespace-not-found
		// branch, so an error raised by a provider gets its third-party notice in this locale.
		Locale productLocale = new Locale("en","us");
		try
		{
		    // The visa comes from its own document, separate from the query specification.
		    IVisa visa = XmlSerializer.getVisa(theVisaDocument);
		    Query query = new Query();
		    query.readFromXML(theSpecificationDocument);
			String namespaceID = query.getNamespaceID();
			// Only authentication providers can be searched; an ID that belongs to a trusted
			// signon provider is reported as not available.
			INamespaceAuthenticationProviderBase namespace = (INamespaceAuthenticationProviderBase)m_authenticationNamespaces.get(namespaceID);
			
			if (namespace==null)
			{
			    productLocale = query.getProductLocale();
				String caption = new LocalizedMessage("CAM_CAP_INTERNAL_ERROR").toString(productLocale);
				String message = new LocalizedMessage("CAM_AAA_E_INVALID_PARAMETER", new String[]{XmlTag.SearchPath}).toString(productLocale);
				UnrecoverableException ex = new UnrecoverableException(caption, message);
				message = new LocalizedMessage("CAM_AAA_E_NS_NOT_AVAILABLE", new String[]{namespaceID}).toString(productLocale);
				ex.addMessage(message);
				throw ex;
			}
			else
			{
			IQueryResult result;
			ClassLoader _currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
				
			try
			{
				Thread.currentThread().setContextClassLoader(getProviderClassLoader() );
				// Both provider interfaces take the same search arguments; the cast only selects
				// which interface method is called.
				if (namespace instanceof INamespaceAuthenticationProvider2)
				{
					INamespaceAuthenticationProvider2 ns = (INamespaceAuthenticationProvider2)namespace;
					result = ns.search(visa, query);
				}
									else
				{
					INamespaceAuthenticationProvider ns = (INamespaceAuthenticationProvider)namespace;
					result = ns.search(visa, query);
				}
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
			}
			// Serialization runs after the caller's loader is restored, using the query and the
			// ancestors it carries.
			XmlSerializer.serialize(query, result, query.getAncestors(), theSearchResultsDocument);
			}
		}
		catch (UnrecoverableException e)
		{
			String[] messages = e.getMessages();
			if ( messages == null || !messages[0].startsWith("CAM-AAA") )
			{
				String message = new LocalizedMessage("CAM_AAA_E_3RD_PARTY_PROVIDER_THREW_UNRECOVERABLE_EXCEPTION").toString(productLocale);
				e.addMessageOnTop(message);
			}
			if ( m_traceException )
				e.printStackTrace(m_printStream);
			XmlSerializer.serialize(e, theErrorDocument);
			retval = RETVAL_UNSUCCESSFUL;
		}
		
    		if (m_traceAPI)
    		{
    			m_printStream.println("[out]pCAM_AAA_Search [" + retval + "]");
    		m_printStream.println("\ttheSearchResultsDocument = '" + theSearchResultsDocument.toString() + "'");
    		m_printStream.println("\ttheErrorDocument = '" + theErrorDocument.toString() + "'");
    		}
    		
		return retval;
	}
       
    /**
     * Checks the authentication providers first and then the trusted signon providers, and returns
     * null when the ID is registered in neither map.
     */
    public static INamespace getNamespace(String theNamespaceID)
    {
        INamespace namespace = (INamespace)m_authenticationNamespaces.get(theNamespaceID);
        if (namespace ==null)
            namespace = (INamespace)m_trustedSignonNamespaces.get(theNamespaceID);
        return namespace;
    }
    
	public static void AuthenticationEvent(StringBuffer theAuthDoc) throws Throwable
	{
		if ( m_traceAPI )
		{
			m_printStream.println("[in] AuthenticationEvent");
			m_printStream.println("\ttheAuthDoc = '" + theAuthDoc + "'");
		}
		
		// With no listeners loaded, theAuthDoc is neither parsed nor rewritten.
		if ( m_hasAuthenticationListeners )
		{
		// the listeners run on the provider class loader
		
		ClassLoader _currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
		try
		{
		    Thread.currentThread().setContextClassLoader(getProviderClassLoader() );
	        AuthDoc authDoc = new AuthDoc();
	        authDoc.readFromXML(theAuthDoc.toString());

	        String namespaceID = null;
	        String userID = null;
	        String[] value = null;
	        
	        // get the namespaceID and userID and remove these credentials from the credential 
	        // collection if there, so they are not passed on to the listeners.
	        value = authDoc.getCredentialValue("namespace");
	        if (value != null && value.length > 0) {
	        	namespaceID = value[0];
	        	authDoc.removeCredential("namespace");
	        }
	        value = authDoc.getCredentialValue("username");
	        if (value != null && value.length > 0) {
	        	userID = value[0];
	        	authDoc.removeCredential("username");
	        }
	        
	        value = authDoc.getTrustedCredentialValue("namespace");
	        if (value != null && value.length > 0) {
	        	namespaceID = value[0];
	        	authDoc.removeTrustedCredential("namespace");
	        }
	        value = authDoc.getTrustedCredentialValue("username");
	        if (value != null && value.length > 0) {
	        	userID = value[0];
	        	authDoc.removeTrustedCredential("username");
	        }
	        
	        // get all the listeners that are concerned with this particular namespaceID
	        // plus the generic ones (without namespaceID specified);
	        // We implement a inverse hierarchical invocation: the server-wide ones first, and 
	        // then the namespace-specific ones.
	        List authenticationListeners = new ArrayList();
			// Generic listeners are called before namespace listeners, each group in the order
			// Initialize loaded it; without a namespace ID, only generic listeners run.
			List genericListeners = (List) m_authenticationListeners.get(null);
	        if ( genericListeners != null )
	            authenticationListeners.addAll(genericListeners);
	        if ( namespaceID != null)
	        { 
	            List namespaceListeners = (List) m_authenticationListeners.get(namespaceID);
	            if ( namespaceListeners != null)
	                authenticationListeners.addAll(namespaceListeners);
	        }
	        
	        IAuthenticationListener[] listeners =  (IAuthenticationListener[])authenticationListeners.toArray(new IAuthenticationListener[authenticationListeners.size()]);
	
	        String action = authDoc.getAction();

	        // A null or other action calls no listener, but the document is still written back
	        // without the removed credentials.
	        if ( action != null )
	        {
	            if ( action.equals(XmlTag.LogonAs) || action.equals(XmlTag.Logon) )
	            {
	                for (int i=0; i<listeners.length; i++)
	                {
	                	// Each listener runs in its own try block, so one that throws does not
	                	// stop the rest. Its trace goes to the trace stream even when exception
	                	// tracing is off.
	                	try
	                {
	                		// call the listener and catch any exceptions it may throw
	                listeners[i].logon(namespaceID, userID, authDoc.getPassportID(), new AuthDocCompatibilityAdapter(authDoc));
	                	} 
	                catch (Throwable e)
	                {
	                	e.printStackTrace(m_printStream);
	                	}
	                }
	            }
	            else if ( action.equals(XmlTag.Logoff) ) 
	            {
	                for (int i=0; i<listeners.length; i++)
	                {
	                	try
	                {
	                listeners[i].logoff(namespaceID, userID, authDoc.getPassportID(), new AuthDocCompatibilityAdapter(authDoc));
	                	} 
	                catch (Throwable e)
	                {
	                	e.printStackTrace(m_printStream);
	                	}
	                }
	            }
	            else if ( action.equals(XmlTag.LogonExpired) ) 
	            {
	                for (int i=0; i<listeners.length; i++)
	                {
	                	try
	                {
	                listeners[i].logonExpired(namespaceID, userID, authDoc.getPassportID(), new AuthDocCompatibilityAdapter(authDoc));
	                	} 
	                catch (Throwable e)
	                {
	                	e.printStackTrace(m_printStream);
	                	}
	                }
	            }
	        }
	       
	        // copy back the resulting AuthRequest to the original buffer for return.
	        int length = theAuthDoc.length();
	        String tempString = authDoc.toString();
	        theAuthDoc.replace(0,length,tempString);
		}
		catch (Throwable e)
		{
			if ( m_traceException )
				e.printStackTrace(m_printStream);
			// After the optional trace, the caught throwable is rethrown unchanged, and the
			// finally block still restores the caller's context loader.
			throw e;
		}
		finally
		{
		    Thread.currentThread().setContextClassLoader(_currentThreadClassLoader);
		}
		}
		
		if ( m_traceAPI )
			m_printStream.println("[out] AuthenticationEvent");
		
	}
	
	/**
	 * Initialize reads the server locale and the install path from this shared configuration
	 * object.
	 */
	private static ICCLConfiguration m_cclConfig = CCLConfigurationFactory.getInstance();
	/**
	 * Maps a namespace ID, or null for listeners that apply to every namespace, to an ordered list
	 * of listener instances.
	 */
	private static HashMap m_authenticationListeners = new HashMap();
	/**
	 * Set by Initialize once any listener loads and cleared by Terminate; AuthenticationEvent does
	 * nothing while it is false.
	 */
	private static boolean m_hasAuthenticationListeners  = false;
	/**
	 * Maps a namespace ID to a provider that implements one of the authentication provider
	 * interfaces.
	 */
	private static HashMap m_authenticationNamespaces = new HashMap();
	/**
	 * Maps a namespace ID to a trusted signon provider; Configure's duplicate check keeps its IDs
	 * apart from the authentication map.
	 */
	private static HashMap m_trustedSignonNamespaces = new HashMap();
	private static boolean m_traceException = false;
	private static boolean m_traceLogic = false;
	private static boolean m_traceAPI = false;
	/**
	 * Starts as System.out and is replaced by a file stream when trace.output is set.
	 */
	private static PrintStream m_printStream = System.out;
	private static Locale m_serverLocale = Locale.getDefault(); 
	/**
	 * Stays null until Initialize resolves it from the CCL configuration.
	 */
	private static String m_installLocation = null;
	/**
	 * Filled on the first call to getProviderClassLoader and kept from then on.
	 */
	private static ClassLoader m_providerClassLoader=null;

	/**
	 * Codes returned to the caller: success is zero, and every other code is negative.
	 */
	private static final int RETVAL_OK = 0;
	private static final int RETVAL_UNSUCCESSFUL = -38;
	private static final int RETVAL_UNSUCCESSFUL_TEMPORARY = -37;
	private static final int RETVAL_AUTHMODULE_MORE = -50;
	private static final int RETVAL_USER_FIXABLE = -36;
}

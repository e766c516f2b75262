/*
 * Loads classes and resources child-first: each lookup searches this loader's own URLs before
 * asking the parent, reversing the usual parent-first delegation, so copies on these URLs win over
 * the parent's.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import java.net.URL;
import java.net.URLClassLoader;

public class ParanoidClassLoader extends URLClassLoader
{
	public ParanoidClassLoader(URL urls[], ClassLoader parent)
    {
        super(urls, parent);
    }

    public final synchronized Class loadClass(String className, boolean resolve)
        throws ClassNotFoundException
    {
        // Reusing an already defined class matters, because defining the same name twice in one
        // loader throws LinkageError.
        Class cls = findLoadedClass(className);
        if (cls == null)
            try
            {
                cls = findClass(className);
            }
            catch (ClassNotFoundException e)
            {
                // With no parent, the original not-found error propagates.
                ClassLoader parent = getParent();
                if (parent == null)
                    throw e;
                else
                    cls = parent.loadClass(className);
            }
        if (resolve)
            resolveClass(cls);
        return cls;
    }

    public final URL getResource(String name)
    {
        // Resources follow the same own-URLs-first order.
        URL url = findResource(name);
        ClassLoader parent = getParent();
        if (url == null && parent != null)
            url = parent.getResource(name);
        return url;
    }
}

/*
 * Checks that ParanoidClassLoader looks in its own URLs before its parent for both classes and
 * resources, while java.lang.String still comes back as the JVM's own class.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParanoidClassLoaderTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Empty class whose compiled file is copied into the loader's own folder, so which loader
	 * defined it shows where it was found.
	 */
	public static class Marker
	{
	}

	@Test
	public void itsOwnUrlsComeBeforeTheParents() throws Exception
	{
		String classFile = Marker.class.getName().replace('.', '/') + ".class";
		Path own = m_folder.newFolder("own").toPath();
		Files.createDirectories(own.resolve(classFile).getParent());
		// The parent can also reach this class, because it delegates to the test's loader; only an
		// own-first search makes the paranoid loader the one that defines it.
		Files.copy(getClass().getClassLoader().getResourceAsStream(classFile), own.resolve(classFile));
		Files.write(own.resolve("which.txt"), "own".getBytes());
		File parentFolder = m_folder.newFolder("parent");
		Files.write(parentFolder.toPath().resolve("which.txt"), "parent".getBytes());

		ClassLoader parent = new URLClassLoader(new URL[] { parentFolder.toURI().toURL() }, getClass().getClassLoader());
		ParanoidClassLoader loader = new ParanoidClassLoader(new URL[] { own.toUri().toURL() }, parent);
		assertSame(loader, loader.loadClass(Marker.class.getName()).getClassLoader());
		assertSame(String.class, loader.loadClass("java.lang.String"));
		// which.txt exists in both folders with different text, so reading "own" shows that the
		// loader's own URL came first.
		assertEquals("own", new String(loader.getResource("which.txt").openStream().readAllBytes()));
	}
}

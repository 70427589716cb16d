/*
 * Checks how SzztDebug uses the debug property to decide which log levels print, and checks the
 * hex and Bundle strings it builds. SzztDebug reads the property only when its class loads, so
 * each case loads a new copy of the class through its own class loader.
 */
package com.calsadex.android.util;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.calsadex.sdk.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/** Logging gated by the debug property; hex and Bundle strings. */
public class SzztDebugTest extends StandInTest {

	/**
	 * Loads SzztDebug anew, as a process that starts with this debug property does (it reads the
	 * property once, when it loads), and logs once at each level; returns the lines logged.
	 */
	private static int linesLogged(String debug) throws Exception {
		if (debug != null) {
			// With null no override is set, so the class sees the default; the null case runs
			// before any override in this test.
			ShadowSystemProperties.override("persist.zt.sdk.debug", debug);
		}
		final String name = SzztDebug.class.getName();
		final ClassLoader parent = SzztDebug.class.getClassLoader();
		final byte[] code = parent.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
		// Defines SzztDebug itself from its class bytes and leaves every other class to the
		// parent, so this copy runs its static setup again.
		Class<?> debugClass = new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				return n.equals(name) ? defineClass(n, code, 0, code.length) : super.loadClass(n, resolve);
			}
		}.loadClass(name);
		ShadowLog.clear();
		for (String level : new String[] {"v", "d", "i", "w", "e"}) {
			// The methods are static, so they are invoked with a null receiver.
			debugClass.getMethod(level, String.class, String.class).invoke(null, "sub", "line");
		}
		return ShadowLog.getLogsForTag(SzztDebug.TAG).size();
	}

	@Test
	public void debugPropertyGatesLogging() throws Exception {
		// Only "true" turns on all five levels; an unset property and "1" both leave two.
		assertEquals(2, linesLogged(null));
		assertEquals(2, linesLogged("1"));
		assertEquals(5, linesLogged("true"));
	}

	@Test
	public void hexAndBundleStrings() {
		// Each byte gives " ,0x" and two lower-case digits.
		assertEquals(" ,0x0a ,0xff", SzztDebug.bytesToHexString(new byte[] {0x0A, (byte) 0xFF}));
		assertEquals("", SzztDebug.bytesToHexString(new byte[0]));
		assertNull(SzztDebug.bytesToHexString(null));
		Bundle bundle = new Bundle();
		bundle.putString("k", "v");
		assertEquals("Key=k, content=v\n", SzztDebug.printBundleString(bundle));
		// A string value read as an int gives 0.
		assertEquals("Key=k, content=0\n", SzztDebug.printBundleForInt(bundle));
		bundle.putString("k", null);
		assertEquals("k:null,", SzztDebug.bundleToString(bundle));
		assertNull(SzztDebug.printBundleString(null));
	}
}

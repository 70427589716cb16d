/*
 * Checks FileUtils.writeFile and readFile, which take the path as bytes. A write creates any
 * missing folders and replaces the whole file. Empty or missing input gives -1 or null.
 */
package com.calsadex.android.util;

import static org.junit.Assert.*;

import com.calsadex.sdk.StandInTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** A file written and read by its path in bytes. */
public class FileUtilsTest extends StandInTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writeThenRead() {
		// The folders a and b don't exist yet, so the first write has to create them.
		byte[] path = new File(folder.getRoot(), "a/b/data.bin").getPath().getBytes();
		assertEquals(0, FileUtils.writeFile(path, new byte[] {1, 2, 3, (byte) 0xFF}));
		assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xFF}, FileUtils.readFile(path));
		// A shorter second write reads back as just {9}: the file is replaced, not appended to or
		// overwritten in place.
		assertEquals(0, FileUtils.writeFile(path, new byte[] {9}));
		assertArrayEquals(new byte[] {9}, FileUtils.readFile(path));
	}

	@Test
	public void emptyInputOrMissingFile() {
		byte[] path = new File(folder.getRoot(), "none.bin").getPath().getBytes();
		// Empty data is refused and no file is created, as the null from readFile below shows.
		assertEquals(-1, FileUtils.writeFile(path, new byte[0]));
		assertEquals(-1, FileUtils.writeFile(null, new byte[] {1}));
		assertEquals(-1, FileUtils.writeFile(new byte[0], new byte[] {1}));
		assertNull(FileUtils.readFile(path));
		assertNull(FileUtils.readFile(new byte[0]));
		assertNull(FileUtils.readFile(null));
	}
}

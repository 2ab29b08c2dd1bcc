/*
 * Plain JUnit tests of Utils.unZip that need no Android runtime. Each test writes a small zip into
 * a temporary folder and unpacks it into a "data" folder there. One checks that an entry climbing
 * out of the target aborts the unpack with IOException, keeping what came before it. The other
 * checks that a nested file's folders are created when the archive has no folder entry.
 */
package net.sy599.xsanguo.entry.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aZipEntryOutsideTheFolderAbortsTheUnzip() throws Exception {
		File zip = folder.newFile("patch.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Order matters: "in.txt" is extracted first, "../out.txt" must stop the unpack, and
			// "after.txt" is never reached.
			for (String name : new String[] {"in.txt", "../out.txt", "after.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		File data = folder.newFolder("data");
		try {
			Utils.unZip(zip, data.getPath());
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(folder.getRoot(), "out.txt").exists());
		// Only the entry before the bad one may remain.
		assertArrayEquals(new String[] {"in.txt"}, data.list());
	}

	@Test
	public void aFileInAFolderWithoutItsFolderEntryIsUnzipped() throws Exception {
		File zip = folder.newFile("patch.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// No "sub/" entry precedes the file, so unZip must create the parent folder itself.
			out.putNextEntry(new ZipEntry("sub/in.txt"));
			out.write("in".getBytes());
		}
		File data = folder.newFolder("data");
		Utils.unZip(zip, data.getPath());
		assertTrue(new File(data, "sub/in.txt").isFile());
	}
}

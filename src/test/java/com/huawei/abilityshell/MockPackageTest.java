/*
 * Tests MockPackage against files set up on disk: a temp resource folder given to the shared
 * ArgsParse instance, and a SystemResources.hap zip in a temp folder made the working folder.
 * Project paths open under the resource path with their first segment dropped, "ohos:" names open
 * entries under assets in the zip, and unknown names throw IOException. The options are parsed
 * once before any test, and each test builds its own MockPackage after that.
 */
package com.huawei.abilityshell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.abilitymanagement.ArgsParse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MockPackage, the package the previewed app's resources are read through.
 */
public class MockPackageTest {
    /**
     * Shared by every test; its resources.index holds its own project path as text, so a read
     * shows which file was opened.
     */
    private static Path resources;

    @BeforeClass
    public static void parseOptions() throws IOException {
        resources = Files.createTempDirectory("resources");
        // The file sits at the top of the folder, not under entry, so opening
        // entry/resources.index works only if the first segment is dropped.
        Files.writeString(resources.resolve("resources.index"), "1 entry/resources.index\n");
        // Parsed into the ArgsParse singleton; -rp points at the temp folder so MockPackage
        // resolves project paths there.
        ArgsParse.getInstance().parseCommand(new String[] {"-j", "stubs/sample", "-t", "phone", "-or", "1080",
            "1920", "-cr", "540", "960", "-projectID", "1", "-rp", resources.toString()});
    }

    @Test
    public void projectFilesOpenUnderTheResourcePathWithoutTheirFirstSegment() throws IOException {
        MockPackage mockPackage = new MockPackage();
        assertEquals("1 entry/resources.index\n", read(mockPackage.open("entry/resources.index")));
        // The backslash form reaches the same file, so both separators are accepted.
        assertEquals("1 entry/resources.index\n", read(mockPackage.open("entry\\resources.index")));
        // An empty name fails with IOException just like a missing file.
        assertOpenFails(mockPackage, "");
        assertOpenFails(mockPackage, "entry/nosuch.json");
    }

    @Test
    public void ohosEntriesOpenFromTheSystemResourcesHapInTheWorkingFolder() throws IOException {
        Path folder = Files.createTempDirectory("work");
        try (OutputStream file = Files.newOutputStream(folder.resolve("SystemResources.hap"));
                ZipOutputStream zip = new ZipOutputStream(file)) {
            // A directory entry precedes the files, so the lookup meets an entry with no data
            // first.
            zip.putNextEntry(new ZipEntry("assets/media/"));
            // Stored, so the entry's header holds its size.
            byte[] icon = "icon".getBytes(StandardCharsets.UTF_8);
            ZipEntry entry = new ZipEntry("assets/media/icon.txt");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(icon.length);
            CRC32 crc = new CRC32();
            crc.update(icon);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(icon);
            // Deflated, so the entry's header leaves its size to a data descriptor after the data.
            zip.putNextEntry(new ZipEntry("assets/media/text.txt"));
            zip.write("text".getBytes(StandardCharsets.UTF_8));
        }
        String userDir = System.getProperty("user.dir");
        // The hap is looked up in the folder named by user.dir, so the property is swapped here
        // and restored in finally for later tests.
        System.setProperty("user.dir", folder.toString());
        try {
            MockPackage mockPackage = new MockPackage();
            // ohos:media/icon.txt is read from the zip entry assets/media/icon.txt.
            assertEquals("icon", read(mockPackage.open("ohos:media/icon.txt")));
            assertEquals("text", read(mockPackage.open("ohos:media/text.txt")));
            assertOpenFails(mockPackage, "ohos:media/none.txt");
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    public void listGivesTheResourceFolder() {
        MockPackage mockPackage = new MockPackage();
        assertTrue(Arrays.asList(mockPackage.list("entry")).contains("resources.index"));
        // A null folder gives an empty array, not an exception.
        assertArrayEquals(new String[0], mockPackage.list(null));
    }

    private static String read(InputStream input) throws IOException {
        try (InputStream in = input) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void assertOpenFails(MockPackage mockPackage, String name) {
        try {
            // If open succeeds the stream is closed and the test fails with the name as its
            // message.
            mockPackage.open(name).close();
            fail(name);
        } catch (IOException expected) {
            // the failure is the answer
        }
    }
}

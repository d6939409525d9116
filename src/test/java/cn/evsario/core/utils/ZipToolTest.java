/*
 * Unpacks small zip files built on the fly into temporary folders with ZipTool. One test checks
 * that folder entries and file contents come out at their paths; the other checks that an entry
 * pointing outside the target folder raises ZipException and leaves no file there.
 */
package cn.evsario.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.mellerex.pms.xmt.AppTest;

/** Unpacking a downloaded web-app package, as WebAppManagerImpl does. */
public class ZipToolTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Names ending in "/" become folder entries with no data; every other entry holds the text
     * "content of " plus its name, which the tests read back.
     */
    private File zip(String... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unpacksPackageWithItsFolders() throws Exception {
        File out = tmp.newFolder();
        // The "html/" folder entry comes before the file inside it, as in a packed web app.
        ZipTool.unzip(zip("version.json", "html/", "html/index.html"), out);
        assertEquals("content of html/index.html",
                new String(Files.readAllBytes(new File(out, "html/index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals("content of version.json",
                new String(Files.readAllBytes(new File(out, "version.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesEntryOutsideTheTargetFolder() throws Exception {
        // Named "out" inside the temporary folder, so its parent is a place the test can inspect.
        File out = tmp.newFolder("out");
        try {
            // "../evil.js" would resolve to the parent of out.
            ZipTool.unzip(zip("../evil.js"), out);
            fail("an entry outside the folder was written");
        } catch (ZipException expected) {
            // The rejection must happen before anything is written, so the parent folder has no
            // evil.js.
            assertFalse(new File(out.getParentFile(), "evil.js").exists());
        }
    }
}

/*
 * Checks ToolAndroidJava's package and data-dir getters, directory creation and file reads from
 * disk, /proc and the app's assets, and the MD5 it computes over an asset.
 */
package per.songj.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolAndroidJavaTest {

    @Test
    public void readsTheAppAndItsAssets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set before any other ToolAndroidJava call in this test.
        ToolAndroidJava.SetActivity(activity);
        assertEquals("com.playbest.sgs", ToolAndroidJava.GetPackageName());
        assertEquals(activity.getApplicationInfo().dataDir, ToolAndroidJava.GetDataDir());

        File dir = new File(activity.getFilesDir(), "a/b");
        assertTrue(ToolAndroidJava.MakeDir(dir.getPath()));
        assertTrue(dir.isDirectory());
        // MakeDir also returns true when the directory already exists.
        assertTrue(ToolAndroidJava.MakeDir(dir.getPath()));
        File saved = new File(dir, "save.bin");
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, ToolAndroidJava.GetFileBuffer(saved.getAbsolutePath()));
        // a file whose available() is 0 is still read whole
        assertTrue(new String(ToolAndroidJava.GetFileBuffer("/proc/self/status"), "UTF-8").startsWith("Name:"));

        // res/flist is not a file on disk, so it is read from the app's assets; its first line
        // begins with the version key.
        byte[] flist = ToolAndroidJava.GetFileBuffer("res/flist");
        assertTrue(new String(flist, "UTF-8").startsWith("[\"version\"]"));
        // Builds the expected MD5 as lower-case hex, two digits per byte; the 16-byte digest gives
        // 32 characters.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(flist)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        // The path with a leading slash gives the MD5 of the same asset as the one read without
        // it.
        assertEquals(md5.toString(), ToolAndroidJava.GetFileMd5("/res/flist"));
        // A path found neither on disk nor in the assets gives null.
        assertNull(ToolAndroidJava.GetFileBuffer("missing"));
    }
}

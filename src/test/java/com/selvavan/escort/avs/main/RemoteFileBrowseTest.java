package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.selvavan.escort.avs.TestSupport;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.RemoteViewer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

/** B5: a viewer browses and deletes files of the device's cache folder; paths outside are refused. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFileBrowseTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void viewerListsAndDeletesCacheFiles() throws Exception {
        Streamer streamer = Streamer.getStreamer();
        streamer.init(RuntimeEnvironment.getApplication());
        File dir = new File(streamer.getCachePath(), "logs");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "a.txt"))) {
            out.write("hello");
        }
        File outside = new File(streamer.getCachePath(), "../outside.txt");
        outside.createNewFile();

        RemoteViewer viewer = RemoteViewer.connect(42);
        viewer.customCommand(6, "");
        viewer.customCommand(4, "/logs");
        viewer.customCommand(5, "/../outside.txt");
        viewer.customCommand(5, "/logs/a.txt");
        ShadowLooper.idleMainLooper();

        JSONObject root = new JSONObject(new String(viewer.customReplies.get("6 = ")));
        assertEquals("/", root.getString("zy_file_path"));
        assertTrue(root.getBoolean("zy_file_is_folder"));
        JSONArray list = new JSONArray(new String(viewer.customReplies.get("4 = /logs")));
        assertEquals("/logs/a.txt", list.getJSONObject(0).getString("zy_file_path"));
        assertEquals(5, list.getJSONObject(0).getLong("zy_file_size"));
        assertFalse(new JSONObject(new String(viewer.customReplies.get("5 = /../outside.txt"))).getBoolean("zy_is_success"));
        assertTrue(outside.exists());
        assertTrue(new JSONObject(new String(viewer.customReplies.get("5 = /logs/a.txt"))).getBoolean("zy_is_success"));
        assertFalse(new File(dir, "a.txt").exists());
    }

    @Test
    public void listingTheRootLeavesNoFileOpen() throws Exception {
        Streamer streamer = Streamer.getStreamer();
        streamer.init(RuntimeEnvironment.getApplication());
        File file = new File(streamer.getCachePath(), "b.txt");
        file.createNewFile();

        RemoteViewer.connect(42).customCommand(6, "");
        ShadowLooper.idleMainLooper();

        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}

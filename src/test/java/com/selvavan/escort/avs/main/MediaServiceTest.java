package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;

import com.selvavan.escort.avs.TestSupport;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.RecordStore;
import com.taltavik.stub.RemoteViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** B6: the README's MediaService subclass, started as a service, captures, encodes and feeds Media. */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        MainScreen.device();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Streamer.getStreamer().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startedServiceStreamsAndRecordsTheCamera() {
        ServiceController<CameraService> controller = Robolectric.buildService(CameraService.class).create().startCommand(0, 1);
        RemoteViewer viewer = RemoteViewer.connect(7);
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().startRecord());

        Camera camera = ReflectionHelpers.getField(controller.get(), "mCamera");
        shadowOf(camera).invokePreviewCallback(MainScreen.frame(640, 480));
        ShadowLooper.idleMainLooper();
        controller.get().stopRecord();

        byte[] frame = viewer.videoFrames.get(viewer.videoFrames.size() - 1);
        assertEquals(640 * 480 * 3 / 2, frame.length);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, new String(frame, 0, 10));
        List<RecordStore.Recording> recordings = RecordStore.list(today.replace("-", ""));
        assertEquals(1, RecordStore.videoFrames(recordings.get(0).dir).size());
        controller.destroy();
    }
}

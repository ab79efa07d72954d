package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;

import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.widget.MediaSurfaceView;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.rvs.streamer.Command;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.RemoteViewer;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * M11: a viewer connected through the stand-in watches the main screen's camera view (frames and
 * position), talks back, and sends commands: torch, camera switch, stream quality, user info,
 * custom data.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewerTest {
    private VendorServer.Device me;

    @Before
    public void setUp() {
        TestSupport.reset();
        MainScreen.device();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Streamer.getStreamer().init(activity);
        me = VendorServer.signIn("phone");
        view = new MediaSurfaceView(activity);
    }

    private MediaSurfaceView view;

    private Camera camera() {
        return ReflectionHelpers.getField(view, "camera");
    }

    @Test
    public void viewerWatchesAndCommands() throws InterruptedException {
        view.enableTimeWatermark(true);
        view.openCamera(640, 480, 2);
        view.startPreview();
        RemoteViewer viewer = RemoteViewer.connect(9);
        ShadowLooper.idleMainLooper();
        Streamer.getStreamer().getMedia().setGpsPostion("116.397128", "39.916527", "40.0");
        shadowOf(camera()).invokePreviewCallback(MainScreen.frame(640, 480));
        assertEquals(640 * 480 * 3 / 2, viewer.videoFrames.get(0).length);
        assertEquals("39.916527", viewer.gps.get(0)[1]);

        Camera.Parameters parameters = camera().getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "torch");
        camera().setParameters(parameters);
        int torch = viewer.command(CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_SWITCH_TORCH);
        int switchCamera = viewer.command(CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_SWITCH_FRONT_REAR_CAMERA);
        int quality = viewer.command(CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_SET_STREAM_QUALITY,
                CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_BITRATE, 256000, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_FRAMERATE, 10);
        viewer.command(CmdMsg.MSG_Type.EN_CBCD_STREAMER_NTY_SET_USERINFO,
                CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_STR_USERNAME, "guest", CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_STR_PASSWORD, "654321");
        viewer.customData("hello".getBytes());
        ShadowLooper.idleMainLooper();

        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("MediaSurfaceView").stream()
                .anyMatch(log -> log.msg.equals("custom data from 9: hello")));
        assertEquals(Command.ResultCode.OK.intValue(), (int) viewer.results.get(torch));
        assertEquals(Command.ResultCode.OK.intValue(), (int) viewer.results.get(switchCamera));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Command.ResultCode.OK.intValue(), (int) viewer.results.get(quality));
        assertEquals("guest", me.userName);
        assertTrue(shadowOf(camera()).isPreviewing());

        // talk-back: what the viewer says comes out of the speaker
        byte[] played = MainScreen.talkBack(viewer, new byte[]{0x00, 0x00, 0x00, 0x00});
        assertTrue(played != null && played[1] == (byte) 0x82);
        view.closeCamera();
    }
}

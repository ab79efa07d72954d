package com.selvavan.escort.avs.main;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.selvavan.escort.avs.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The phone the main-screen tests run on, and what its user does there. */
final class MainScreen {
    /** The main screens a test opened; they end with it, so their audio threads don't feed later tests. */
    static final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    private MainScreen() {
    }

    static MainActivity open() {
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    static void closeAll() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        screens.clear();
    }

    /**
     * A phone with a back and a front camera, whose H.264 encoder takes whole frames, and whose
     * user has granted the camera, microphone and location.
     */
    static void device() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        int size = 1920 * 1080 * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return microphone(sizeInShorts);
            }

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return 2 * microphone(sizeInBytes / 2);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The SDK started with this phone signed in as a device and an account logged in (a saved session). */
    static com.taltavik.stub.VendorServer.Device signedIn() {
        device();
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        com.taltavik.rvs.streamer.Streamer.getStreamer().init(RuntimeEnvironment.getApplication());
        com.taltavik.stub.VendorServer.Device me = com.taltavik.stub.VendorServer.signIn("phone");
        com.taltavik.stub.VendorServer.Account account = new com.taltavik.stub.VendorServer.Account();
        account.email = "me@mail.test";
        account.password = "pw123456";
        com.taltavik.stub.VendorServer.accounts.put(account.email, account);
        com.taltavik.stub.VendorServer.sessionEmail = account.email;
        com.taltavik.stub.VendorServer.session = "session-1";
        return me;
    }

    /** A viewer talks back; returns the first audio the speaker plays within 2 s, or null. */
    static byte[] talkBack(com.taltavik.stub.RemoteViewer viewer, byte[] ulaw) throws InterruptedException {
        List<byte[]> played = java.util.Collections.synchronizedList(new ArrayList<>());
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        viewer.talk(ulaw);
        for (int i = 0; i < 200 && played.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return played.isEmpty() ? null : played.get(0);
    }

    /** The microphone (8 kHz) gives its samples in real time: silence. */
    private static int microphone(int samples) {
        try {
            Thread.sleep(samples / 8);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return samples;
    }

    /** A camera frame (NV21) of a mid-grey picture. */
    static byte[] frame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 100);
        return frame;
    }
}

package com.selvavan.escort.avs.cloud;

import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.TestSupport;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.codec.VideoType;
import com.taltavik.rvs.streamer.param.StreamProperty;
import com.taltavik.stub.VendorServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** This phone's account and devices for the cloud tests, the recordings they upload, and what a user does. */
final class Cloud {
    static final String EMAIL = "owner@example.com";
    static final String PASSWORD = "secret1";
    static final int WIDTH = 32;
    static final int HEIGHT = 24;

    private Cloud() {
    }

    /**
     * A new install whose account owns this phone's device with a cloud package (set by test code,
     * as only test code may). The SDK's clock is set to the phone's, so recordings are made today.
     */
    static long phoneWithPackage() {
        return phoneWithPackage(System.currentTimeMillis());
    }

    /** The same with the SDK's clock at a time (ms since 1970) until the test moves it on. */
    static long phoneWithPackage(long now) {
        TestSupport.reset();
        // animations off (as a phone's developer option does): the download bar's animations
        // would move the test's clock on
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        SystemClock.setCurrentTimeMillis(now);
        Streamer.getStreamer().init(RuntimeEnvironment.getApplication());
        VendorServer.Account account = new VendorServer.Account();
        account.email = EMAIL;
        account.password = PASSWORD;
        VendorServer.accounts.put(EMAIL, account);
        VendorServer.Device phone = VendorServer.signIn("phone");
        phone.owner = EMAIL;
        phone.packages.add(1);
        phone.expireDates.put(1, "2099-01-01");
        Streamer.getStreamer().loginByEmail(EMAIL, PASSWORD);
        ShadowLooper.idleMainLooper();
        return phone.cid;
    }

    /** Another device of the account, with these cloud packages. */
    static VendorServer.Device device(long cid, int... packages) {
        VendorServer.Device device = new VendorServer.Device();
        device.cid = cid;
        device.owner = EMAIL;
        device.name = "Camera " + cid;
        for (int id : packages) {
            device.packages.add(id);
            device.expireDates.put(id, "2099-01-01");
        }
        VendorServer.devices.put(cid, device);
        return device;
    }

    /**
     * Records a device to the cloud for about a second at a place: this phone through
     * Media.startCloudRecord (what the main screen's record button calls), another device through its own
     * library's cloud recording. Frames go to the video channel while it records; the recording
     * is uploaded when it ends.
     */
    static VendorServer.CloudFile record(long cid, String latitude, String longitude) {
        Media media = Streamer.getStreamer().getMedia();
        media.setCameraStreamProperty(new StreamProperty(WIDTH, HEIGHT, 0, 64000, 5, 30, VideoType.H264));
        media.setGpsPostion(longitude, latitude, "10");
        long video = media.getVideoWriteChannel();
        boolean phone = String.valueOf(cid).equals(Streamer.getStreamer().getCID());
        assertTrue(phone ? media.startCloudRecord(1) : NativeMedia.setCloudRecord(cid, true));
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int i = 0; i < 5; i++) {
            Arrays.fill(frame, (byte) (40 * i));
            NativeMedia.writeVideoFrame(video, frame, 0, frame.length, i == 0);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertTrue(phone ? media.startCloudRecord(0) : NativeMedia.setCloudRecord(cid, false));
        List<VendorServer.CloudFile> files = VendorServer.cloudFiles.get(cid);
        return files.get(files.size() - 1);
    }

    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of row i of a list, laid out as on a phone screen. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger's tap at (x, y) of a view. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app run (its worker threads too) until the condition holds, for at most 5 s. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}

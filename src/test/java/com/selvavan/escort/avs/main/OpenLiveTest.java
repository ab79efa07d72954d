package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.SettingOpenLiveActivity;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.constant.DeviceBindStatus;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** M10: the open-live screen shows a real QR code of cid, user name and password to share; its switch opens and closes the live view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenLiveTest {
    private VendorServer.Device me;

    @Before
    public void setUp() {
        TestSupport.reset();
        Streamer.getStreamer().init(RuntimeEnvironment.getApplication());
        me = VendorServer.signIn("phone");
        me.userName = "user100";
        me.password = "123456";
    }

    private static String qr(SettingOpenLiveActivity activity) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrCodeCarriesTheCredentialsAndTheSwitchOpensAndClosesLiveView() throws Exception {
        SettingOpenLiveActivity activity = Robolectric.buildActivity(SettingOpenLiveActivity.class).setup().get();
        assertEquals("cid=" + me.cid + "&username=user100&password=123456&flag=0", qr(activity));
        // shared through the media store as an image
        activity.findViewById(R.id.share_qr).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        View layout = activity.findViewById(R.id.bind_status_layout);
        assertEquals(View.GONE, layout.getVisibility());

        activity.findViewById(R.id.open_live_switch).performClick();
        assertEquals(DeviceBindStatus.UNBIND.intValue(), me.bindFlag);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(activity.findViewById(R.id.open_live_switch).isSelected());

        activity.findViewById(R.id.open_live_switch).performClick();
        assertEquals(DeviceBindStatus.BIND_BY_SELF.intValue(), me.bindFlag);
        assertNotEquals("user100", me.userName);
        assertEquals(View.GONE, layout.getVisibility());
    }
}

package com.selvavan.escort.avs;

import com.amap.api.location.AMapLocationClient;
import com.android.billingclient.api.BillingClient;
import androidx.core.content.FileProvider;

import com.mob.MobSDK;
import com.selvavan.escort.avs.bean.CachBean;
import com.selvavan.escort.avs.utils.CalendarPopupWindow;
import com.selvavan.escort.avs.db.DatabaseInitializer;
import com.selvavan.escort.avs.utils.ZipArchiver;
import com.selvavan.escort.avs.widget.WitnessAvsInitHelp;
import com.selvavan.escort.avs.utils.LocationHelper;
import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.streamer.RvsFileManager;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.VendorServer;

/** Shared test setup: every test starts from a new install talking to an empty vendor service. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        VendorServer.reset();
        BillingClient.setPaidByTest(false);
        // A new install is a new process: the app's lazy singletons start empty.
        clearStatic(DatabaseInitializer.class, "instance");
        clearStatic(ZipArchiver.class, "instance");
        clearStatic(Streamer.class, "streamer");
        clearStatic(RvsFileManager.class, "rvsFileManager");
        clearStatic(WitnessAvsInitHelp.class, "witnessAvsInitHelp");
        clearStatic(MobSDK.class, "policyGranted");
        clearStatic(AMapLocationClient.class, "privacyAgreed");
        clearStatic(AMapLocationClient.class, "privacyShown");
        clearStatic(LocationHelper.class, "instance");
        clearStatic(AudioIOHandler.class, "instance");
        clearStatic(CalendarPopupWindow.class, "instance");
        clearStatic(CachBean.class, "bean");
        try {
            // FileProvider keeps the folders of the install that first asked for them.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

package com.selvavan.escort.avs.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.SettingActivity;
import com.selvavan.escort.avs.utils.SystemInfoUtils;
import com.selvavan.escort.avs.utils.ZipArchiver;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogZipTest {
    private Activity activity;
    private String logDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        logDir = SystemInfoUtils.getAppCacheDir(activity);
        File log = new File(logDir, "log/logcat.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "12-18 12:00:00.000 I/avs: hello".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void settingsHubZipsTheLogsWithAPasswordAndOffersThemByEmail() throws Exception {
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        hub.findViewById(R.id.setting_logs_item).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("s3cret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send the logs by e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        assertArrayEquals(new String[] {"logs@support.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.selvavan.escort.avs.fileprovider", uri.getAuthority());

        // the mail app reads the attachment through the FileProvider: the logs, behind the password
        File copy = new File(activity.getCacheDir(), "attached.zip");
        try (InputStream in = hub.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath());
        }
        ZipFile zip = new ZipFile(copy);
        assertTrue(zip.isEncrypted());
        zip.setPassword("s3cret");
        File out = new File(activity.getCacheDir(), "unzipped");
        zip.extractAll(out.getPath());
        assertArrayEquals(Files.readAllBytes(new File(logDir, "log/logcat.log").toPath()),
                Files.readAllBytes(new File(out, "log/logcat.log").toPath()));
    }

    @Test
    public void logcatIsCapturedToTheLogFile() throws Exception {
        android.util.Log.i("avs", "captured line");
        com.selvavan.escort.avs.utils.LogcatWriter.startLogcatCapture(activity);
        File log = new File(activity.getExternalFilesDir(""), "AVS_com.selvavan.escort.avs/log/logcat.log");
        for (int i = 0; i < 500 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("I/avs: captured line")); i++) {
            Thread.sleep(10);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("I/avs: captured line"));
    }

    @Test
    public void withoutPasswordTheZipIsPlain() throws Exception {
        String zipped = ZipArchiver.getInstance(activity, logDir).compressLogs("");
        assertFalse(new ZipFile(zipped).isEncrypted());
    }
}

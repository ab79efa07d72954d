/*
 * Shows a QR code built from the streamer's CID and its current username and password, lets the
 * user share that image, and drives a switch that calls bind or unbind on the streamer. onCreate
 * finds the views, then refreshBindState takes the Streamer singleton and CID, builds the QR
 * bitmap and sets the switch from the bind flag, and only then are click listeners attached. The
 * fields streamer, cid, qrBitmap and isUnbound are filled during that setup and read by onClick.
 */
package com.selvavan.escort.avs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.constant.DeviceBindStatus;

import java.security.SecureRandom;
import java.util.Random;

public class SettingOpenLiveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView bindSwitch;
    private ImageView qrImageView;
    private TextView shareButton;
    private Bitmap qrBitmap;
    private Streamer streamer;
    private String cid;
    private LinearLayout bindStatusLayout;
    private boolean isUnbound;
    private int qrWidth;
    private int qrHeight;

    /**
     * Draws the QR bitmap at the origin of a new ARGB canvas of qrWidth by qrHeight, then a logo
     * decoded from resources on top; it reads qrBitmap and both size fields, so generateQrCode
     * must set them first.
     */
    private Bitmap composeQrWithLogo() {
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap); // 画布

        // 将生成的二维码放入画布
        canvas.drawBitmap(qrBitmap, 0, 0, null);

        // 获取logo资源,并将logo放入画布中心
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.live_logo);
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        // Centring uses integer halves of the leftover space: a 432 px code with a 96 px logo puts
        // the logo's corner at (168, 168).
        canvas.drawBitmap(logoBitmap, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
        return bitmap;
    }

    private void generateQrCode() {
        String[] usernameAndPwd = streamer.getUserNameAndPwd();
        String username = usernameAndPwd[0];
        String password = usernameAndPwd[1];
        // The payload carries the credentials the streamer returns at this moment, so rebuilding
        // after they change gives a different image.
        String encodeValue = "cid=" + cid + "&username=" + username + "&password=" + password + "&flag=0";
        qrWidth = DisplayUtils.dpToPx(this, 144.0F);
        qrHeight = DisplayUtils.dpToPx(this, 144.0F);
        HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                .setBitmapBackgroundColor(Color.WHITE)
                .setBitmapColor(Color.BLACK)
                .setBitmapMargin(4)
                .setQRLogoBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.qr_logo))
                .create();
        try {
            // The raw code is built first because composeQrWithLogo copies qrBitmap; if building
            // throws, the warning is logged and qrBitmap and the image view keep what they held
            // before.
            qrBitmap = ScanUtil.buildBitmap(encodeValue, HmsScanBase.QRCODE_SCAN_TYPE, qrWidth, qrHeight, options);
            qrBitmap = composeQrWithLogo();
            qrImageView.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            Log.w("SettingOpenLiveActivity", e);
        }
    }

    private void refreshBindState() {
        streamer = Streamer.getStreamer();
        cid = streamer.getCID();
        generateQrCode();
        // The CID string is parsed as a long here and in every streamer call below, so a
        // non-numeric CID throws NumberFormatException.
        int bindFlag = streamer.getBindFlag(Long.parseLong(cid));
        if (bindFlag == DeviceBindStatus.UNBIND.intValue()) {
            isUnbound = true;
            bindSwitch.setSelected(true);
            bindStatusLayout.setVisibility(View.VISIBLE);
        } else {
            isUnbound = false;
            bindSwitch.setSelected(false);
            bindStatusLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.title_text);
        titleView.setText(getString(R.string.open_live_title));
        bindSwitch = findViewById(R.id.open_live_switch);
        qrImageView = findViewById(R.id.qr_image);
        shareButton = findViewById(R.id.share_qr);
        bindStatusLayout = findViewById(R.id.bind_status_layout);
    }

    private void setListeners() {
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bindSwitch.setOnClickListener(this);
    }

    protected String[] generateRandomCredentials() {
        Random random = new SecureRandom();
        String tempUser = "user" + (random.nextInt(899) + 100);
        int tempPwd = random.nextInt(899999) + 100000;
        return new String[]{tempUser, tempPwd + ""};
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.share_qr:
                // The QR bitmap is first written to the media store, and the returned content URI
                // is what the ACTION_SEND intent carries as its stream.
                Uri qrUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), qrBitmap, null, null));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, qrUri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_qr_title)));
                break;
            case R.id.open_live_switch:
                // With isUnbound true, bindDevice is called and the username and password are
                // replaced by random ones, both through setUserNameAndPwd and through
                // updateCidInfo for this CID; the QR image is not rebuilt in this branch.
                if (isUnbound) {
                    bindSwitch.setSelected(false);
                    bindStatusLayout.setVisibility(View.GONE);
                    streamer.bindDevice(Long.parseLong(cid));
                    String[] randomCredentials = generateRandomCredentials();
                    streamer.setUserNameAndPwd(randomCredentials[0], randomCredentials[1]);
                    streamer.updateCidInfo(Long.parseLong(cid), randomCredentials[0], randomCredentials[1]);
                } else {
                    bindSwitch.setSelected(true);
                    bindStatusLayout.setVisibility(View.VISIBLE);
                    streamer.unbindDevice(Long.parseLong(cid));
                    // Rebuilding here reads the streamer's current credentials, including any set
                    // by an earlier click in the other branch.
                    generateQrCode();
                }
                // The flag flips only after the branch has run, so the test above sees the state
                // from before the click.
                isUnbound = !isUnbound;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_open_live);
        setTransparentStatusBar(R.color.setting_status_bar);
        // Views are found before refreshBindState fills them, and listeners come last so no click
        // runs before streamer and cid are set.
        bindViews();
        refreshBindState();
        setListeners();
    }
}

/*
 * Lets the user choose the encoding mode, one of three resolution levels, whether the logo is
 * removed, and how much storage to reserve, reading saved values through PreferenceHelper and disk
 * figures from StatFs. onCreate registers the activity in ActivityStack, loads preferences and
 * storage figures, then binds views, which also paints them, and only afterwards attaches
 * listeners, so the initial setProgress does not reach onProgressChanged. Resolution and logo
 * changes are announced by broadcasts; the logo and storage choices are also written to
 * preferences, and a new encoding mode is saved only after the confirmation dialog, which then
 * finishes the activities in ActivityStack.
 */
package com.selvavan.escort.avs.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Streamer;

import java.text.DecimalFormat;

/**
 * Resolution Settings and Encoding Mode Settings
 */
public class SettingResolutionActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView encodeOnOption;
    private TextView encodeOffOption;
    private TextView resolution1Option;
    private TextView res4Option;
    private TextView res8Option;
    private TextView defaultOption;
    private RelativeLayout spaceContainer;
    private TextView spaceSizeText;
    private TextView freeSpaceText;
    private TextView totalSpaceText;
    private SeekBar spaceSeekBar;
    private boolean encodeMode;
    /**
     * Expected to be 1, 4 or 8, matching the three resolution views; updateResolutionSelection
     * leaves every view as it was for any other value.
     */
    private int resolutionOption;
    /**
     * Last seek-bar size as text such as "12.34 GB" and as its parsed GB value; both stay unset
     * until the seek bar reports a change.
     */
    private String selectedSpaceStr;
    private double selectedSpaceValue;
    private TextView removeLogoOffOption;
    private TextView removeLogoOnOption;
    private boolean removeLogo;
    private String totalSpaceStr;
    private String freeSpaceStr;
    private StatFs statSystem;
    private long blockSizeValue;
    private long fullSize;
    private long freeSize;
    private String savedResolution;
    /**
     * Size in GB shown when the screen opens: the saved size, or half the free space when nothing
     * is saved.
     */
    private double defaultSpaceValue;
    private String savedSpaceSize;
    /**
     * Charge flags for this CID, refreshed in every onResume; null or empty sends both logo
     * options to the upgrade dialog.
     */
    private int[] chargeFlags;

    private double parseSizeGb(String sizeText) {
        // The last two characters are dropped as the unit and the rest trimmed, then scaled by the
        // unit found: "2.50 GB" gives 2.5, "500 MB" gives 0.5, and any other suffix is divided by
        // a million. Text shorter than two characters, or a number parseDouble rejects, throws.
        String numberOnly = sizeText.substring(0, sizeText.length() - 2).trim();
        // Determine the unit first
        if (sizeText.contains("GB")) {
            return Double.parseDouble(numberOnly);
        } else if (sizeText.contains("MB")) {
            return Double.parseDouble(numberOnly) / 1000.0;
        } else {
            return Double.parseDouble(numberOnly) / 1000.0 / 1000.0;
        }
    }

    private void loadStorageInfo() {
        String sdState = Environment.getExternalStorageState();
        // External storage is measured when it is mounted, otherwise the internal data partition.
        if (sdState.equals(Environment.MEDIA_MOUNTED))
            statSystem = new StatFs(Environment.getExternalStorageDirectory().getPath());
        else
            statSystem = new StatFs(Environment.getDataDirectory().getPath());

        blockSizeValue = statSystem.getBlockSize(); // Block size in bytes
        fullSize = statSystem.getBlockCount(); // Total number of blocks
        freeSize = statSystem.getAvailableBlocks(); // Number of available blocks

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The first two divisions by 1000 are long arithmetic, so remainders are dropped before
        // the result becomes decimal GB: 30,000,000 blocks of 4096 bytes give 30,000 × 4096 / 1000
        // = 122,880, then 122.88 GB.
        double tempSize = (double) ((fullSize / 1000) * blockSizeValue / 1000) / 1000;
        totalSpaceStr = decimalFormat.format(tempSize) + " GB";

        double tempFreeSize = (double) ((freeSize / 1000) * blockSizeValue / 1000) / 1000;
        freeSpaceStr = DisplayUtils.formatNumber("0.00", tempFreeSize) + " GB";

        savedSpaceSize = PreferenceHelper.getInstance().getString(this, "setSpaceSize", "setSize");
        if (TextUtils.isEmpty(savedSpaceSize)) {
            // The default is half of the free space read back from its formatted text, so "40.00
            // GB" free gives 20.0.
            defaultSpaceValue = parseSizeGb(freeSpaceStr) / 2;
        } else {
            defaultSpaceValue = parseSizeGb(savedSpaceSize);
        }
    }

    private void loadPreferences() {
        savedResolution = PreferenceHelper.getInstance().getString(this, "SAVE", "resolutionValue");
        // Defaults when nothing is stored: resolution level 1, encoding on, logo removal on.
        resolutionOption = PreferenceHelper.getInstance().getInt(this, "SWITCH_RESOLUTION_SP", 1);
        encodeMode = PreferenceHelper.getInstance().getBoolean(this, "ENCODE_MODE", true);
        removeLogo = PreferenceHelper.getInstance().getBoolean(this, "REMOVE_LOGO", true);
        // Storage figures are loaded here because refreshUi, run from bindViews, reads
        // totalSpaceStr, freeSpaceStr and defaultSpaceValue.
        loadStorageInfo();
    }

    private void bindViews() {
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.title_text);
        defaultOption = findViewById(R.id.space_default);
        spaceContainer = findViewById(R.id.space_layout);
        encodeOffOption = findViewById(R.id.encode_off);
        encodeOnOption = findViewById(R.id.encode_on);
        resolution1Option = findViewById(R.id.resolution_1);
        res4Option = findViewById(R.id.resolution_4);
        res8Option = findViewById(R.id.resolution_8);
        removeLogoOffOption = findViewById(R.id.remove_logo_off);
        removeLogoOnOption = findViewById(R.id.remove_logo_on);
        spaceSizeText = findViewById(R.id.space_size_text);
        totalSpaceText = findViewById(R.id.total_space_text);
        freeSpaceText = findViewById(R.id.free_space_text);
        spaceSeekBar = findViewById(R.id.space_seek_bar);
        refreshUi();
    }

    private void setListeners() {
        encodeOnOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        defaultOption.setOnClickListener(this);
        resolution1Option.setOnClickListener(this);
        spaceContainer.setOnClickListener(this);
        encodeOffOption.setOnClickListener(this);
        res4Option.setOnClickListener(this);
        res8Option.setOnClickListener(this);
        removeLogoOffOption.setOnClickListener(this);
        removeLogoOnOption.setOnClickListener(this);
        spaceSizeText.setOnClickListener(this);
        totalSpaceText.setOnClickListener(this);
        freeSpaceText.setOnClickListener(this);
        spaceSeekBar.setOnSeekBarChangeListener(this);
    }

    private void refreshUi() {
        titleView.setText(getString(R.string.video_setting_title));
        encodeOnOption.setSelected(encodeMode);
        encodeOffOption.setSelected(!encodeMode);
        updateResolutionSelection();
        removeLogoOnOption.setSelected(removeLogo);
        removeLogoOffOption.setSelected(!removeLogo);

        // A saved size is shown exactly as stored, unit included; otherwise the computed default
        // is formatted to two decimals with " GB" added.
        if (TextUtils.isEmpty(savedSpaceSize)) {
            DecimalFormat spaceFormat = new DecimalFormat("0.00");
            String spaceSize = spaceFormat.format(defaultSpaceValue);
            spaceSizeText.setText(getString(R.string.space_size_label) + spaceSize + " GB");
        } else {
            spaceSizeText.setText(getString(R.string.space_size_label) + savedSpaceSize);
        }

        totalSpaceText.setText(getString(R.string.total_space_label) + totalSpaceStr);
        freeSpaceText.setText(getString(R.string.free_space_label) + freeSpaceStr);

        double freeSpaceGb = parseSizeGb(freeSpaceStr);
        // Progress is the default as a percentage of the current free space: 10 GB saved against
        // 40 GB free gives 25, and the unsaved default of half gives 50.
        spaceSeekBar.setProgress((int) (100 * (defaultSpaceValue / freeSpaceGb)));

    }

    private void showUpgradeDialog(String hintText) {
        // Uses the shared dialog layout with a fixed title and the given message; confirming opens
        // BuyCloudActivity with the streamer's CID as a long under "CID", while cancelling only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);

        TextView cancelText = view.findViewById(R.id.cancel_btn);
        cancelText.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
        TextView commitText = view.findViewById(R.id.buy_btn);
        TextView dialogTitle = view.findViewById(R.id.title_tv);
        TextView dialogMessage = view.findViewById(R.id.popup_content);
        dialogTitle.setText(getString(R.string.hint));
        dialogMessage.setText(hintText);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Set dialog width


        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window, available once the dialog is shown, is made the screen width minus 360 dp
        // and centred, and its background is cleared so only the inflated layout is drawn.
        layoutParams.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360.0F);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Cancel button listener
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(SettingResolutionActivity.this, BuyCloudActivity.class);
                intent.putExtra("CID", Long.parseLong(Streamer.getStreamer().getCID()));
                startActivity(intent);
            }
        });
    }

    /**
     * Encoding mode
     */
    private void showEncodeModeDialog() {
        // The caller has already flipped encodeMode, so this dialog confirms the new value: cancel
        // flips it back through toggleEncodeMode, and commit saves it under ENCODE_MODE before
        // closing screens.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        TextView dialogTitle = view.findViewById(R.id.title_tv);
        dialogTitle.setText(getString(R.string.hint));
        TextView dialogMessage = view.findViewById(R.id.popup_content);
        dialogMessage.setText(getString(R.string.encode_mode_change_tip));
        TextView cancelText = view.findViewById(R.id.cancel_btn);
        TextView commitText = view.findViewById(R.id.buy_btn);
        commitText.setText(getString(R.string.restart_now));
        builder.setView(view);
        // Not cancelable, so back presses and outside taps cannot close it without going through
        // cancel or commit.
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360.0F);
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                toggleEncodeMode();
            }
        });
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                PreferenceHelper.getInstance().putBoolean(SettingResolutionActivity.this, "ENCODE_MODE", encodeMode);
                // finishAll is called on ActivityStack, where onCreate registered this activity,
                // and then finish() is called on this activity directly.
                ActivityStack.getInstance().finishAll();
                finish();
            }
        });
    }

    private void toggleEncodeMode() {
        encodeMode = !encodeMode;
        encodeOnOption.setSelected(encodeMode);
        encodeOffOption.setSelected(!encodeMode);
    }

    private void updateResolutionSelection() {
        if (resolutionOption == 1) {
            resolution1Option.setSelected(true);
            res4Option.setSelected(false);
            res8Option.setSelected(false);
        } else if (resolutionOption == 4) {
            resolution1Option.setSelected(false);
            res4Option.setSelected(true);
            res8Option.setSelected(false);
        } else if (resolutionOption == 8) {
            resolution1Option.setSelected(false);
            res4Option.setSelected(false);
            res8Option.setSelected(true);
        }
    }

    private void toggleRemoveLogo() {
        removeLogo = !removeLogo;
        removeLogoOnOption.setSelected(removeLogo);
        removeLogoOffOption.setSelected(!removeLogo);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.encode_on:
                // Each encoding option acts only when it is not already active: it flips the mode
                // first so the views show the choice, then asks for confirmation.
                if (!encodeMode) {
                    toggleEncodeMode();
                    showEncodeModeDialog();
                }
                break;
            case R.id.encode_off:
                if (encodeMode) {
                    toggleEncodeMode();
                    showEncodeModeDialog();
                }
                break;
            case R.id.resolution_1:
                resolutionOption = 1;
                updateResolutionSelection();
                // The choice travels only as a SWITCH_RESOLUTION broadcast with an int extra; this
                // class never writes SWITCH_RESOLUTION_SP.
                intent = new Intent();
                intent.putExtra("resolution", 1);
                intent.setAction("SWITCH_RESOLUTION");
                sendBroadcast(intent);
                break;
            case R.id.resolution_4:
                resolutionOption = 4;
                updateResolutionSelection();
                intent = new Intent();
                intent.putExtra("resolution", 4);
                intent.setAction("SWITCH_RESOLUTION");
                sendBroadcast(intent);
                break;
            case R.id.resolution_8:
                // Level 8 is accepted only when the saved resolution text contains 1920x1080 or
                // 1440x1080; otherwise, including when nothing is saved, a toast is shown and the
                // selection stays unchanged.
                if (savedResolution == null || !(savedResolution.contains("1920x1080") || savedResolution.contains("1440x1080"))) {
                    ToastUtils.show(this, R.string.resolution_1080_unsupported, Toast.LENGTH_LONG);
                } else {
                    resolutionOption = 8;
                    updateResolutionSelection();
                    intent = new Intent();
                    intent.putExtra("resolution", 8);
                    intent.setAction("SWITCH_RESOLUTION");
                    sendBroadcast(intent);
                }
                break;
            case R.id.remove_logo_off:
                // With charge flags present, an option acts only if it changes the current state,
                // then saves REMOVE_LOGO and broadcasts the new value under the extra key
                // removeLoge.
                if (chargeFlags == null || chargeFlags.length <= 0) {
                    showUpgradeDialog(getString(R.string.remove_logo_needs_cloud));
                } else {
                    if (removeLogo) {
                        toggleRemoveLogo();
                        PreferenceHelper.getInstance().putBoolean(this, "REMOVE_LOGO", removeLogo);
                        intent = new Intent();
                        intent.putExtra("removeLoge", removeLogo);
                        intent.setAction("REMOVE_LOGO_RECEIVER");
                        sendBroadcast(intent);
                    }
                }
                break;
            case R.id.remove_logo_on:
                if (chargeFlags == null || chargeFlags.length <= 0) {
                    showUpgradeDialog(getString(R.string.remove_logo_needs_cloud));
                } else {
                    if (!removeLogo) {
                        toggleRemoveLogo();
                        PreferenceHelper.getInstance().putBoolean(this, "REMOVE_LOGO", removeLogo);
                        intent = new Intent();
                        intent.putExtra("removeLoge", removeLogo);
                        intent.setAction("REMOVE_LOGO_RECEIVER");
                        sendBroadcast(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_resolution);
        setTransparentStatusBar(R.color.setting_status_bar);
        ActivityStack.getInstance().addActivity(this);
        // Preferences and storage must be loaded before bindViews, which calls refreshUi;
        // chargeFlags stays null until onResume runs after this.
        loadPreferences();
        bindViews();
        setListeners();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Free space is recomputed as in loadStorageInfo and scaled by progress, so 40.00 GB at
        // progress 50 gives "20.00 GB". The text is parsed back so the value matches what is
        // shown; anything under 1 GB is displayed as 1 GB while selectedSpaceStr keeps the smaller
        // figure.
        double tempFreeSize = (double) ((freeSize / 1000) * blockSizeValue / 1000) / 1000;
        selectedSpaceStr = DisplayUtils.formatNumber("0.00", tempFreeSize * progress / 100) + " GB";
        selectedSpaceValue = parseSizeGb(selectedSpaceStr);
        if(selectedSpaceValue < 1) {
            spaceSizeText.setText(getString(R.string.space_size_label) + "1 GB");
        } else {
            spaceSizeText.setText(getString(R.string.space_size_label) + selectedSpaceStr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a change made while another screen was in front is seen when
        // the user returns.
        chargeFlags = RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(Streamer.getStreamer().getCID()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the size with the same 1 GB floor used for display; loadStorageInfo reads this
        // entry as savedSpaceSize next time the screen opens. A touch that moved nothing keeps the
        // saved size.
        if (selectedSpaceStr == null) {
            return;
        }
        if (selectedSpaceValue < 1) {
            PreferenceHelper.getInstance().putString(this, "setSpaceSize", "setSize", "1 GB");
        } else {
            PreferenceHelper.getInstance().putString(this, "setSpaceSize", "setSize", selectedSpaceStr);
        }
    }
}

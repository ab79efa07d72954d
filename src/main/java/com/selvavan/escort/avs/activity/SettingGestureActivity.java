package com.selvavan.escort.avs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.utils.PreferenceHelper;

/**
 * Gesture settings: sets the pattern (SettingSetGestureActivity) and turns the start-up lock on or
 * off through the SAVE boolean GestureState that LoadingActivity reads.
 */
public class SettingGestureActivity extends BaseActivity {
    private static final int ENABLE_LOCK = 1;
    private Switch gestureSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gesture);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.setting_gesture);
        gestureSwitch = findViewById(R.id.gestureSwitch);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.setGestureItem).setOnClickListener(this);
        gestureSwitch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gestureSwitch.setChecked(PreferenceHelper.getInstance().getBoolean(this, "GestureState", false));
    }

    /** A pattern is saved; "-1" is what "forgot gesture" leaves in its place. */
    private boolean hasGesture() {
        String gesture = PreferenceHelper.getInstance().getString(this, "GESTUREPWD", "gesture");
        return !TextUtils.isEmpty(gesture) && !"-1".equals(gesture);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        } else if (v.getId() == R.id.setGestureItem) {
            startActivity(new Intent(this, SettingSetGestureActivity.class));
        } else if (v.getId() == R.id.gestureSwitch) {
            if (gestureSwitch.isChecked() && !hasGesture()) {
                // The lock goes on once a pattern has been drawn.
                startActivityForResult(new Intent(this, SettingSetGestureActivity.class), ENABLE_LOCK);
            } else {
                PreferenceHelper.getInstance().putBoolean(this, "GestureState", gestureSwitch.isChecked());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENABLE_LOCK && hasGesture()) {
            PreferenceHelper.getInstance().putBoolean(this, "GestureState", true);
        }
    }
}

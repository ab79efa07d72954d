/*
 * Records a gesture pattern in two passes: a first input of at least four points is kept as the
 * string from PatternHelper.patternToString, and a second input must give the same string before
 * it is stored in preferences. The PatternLockerView reports through onPatternComplete, which
 * hands the view's side and point list to handlePatternInput. savedPattern is the only state
 * carried between passes, and the reset button clears it to start over. Leaving through the back
 * button or back key returns RESULT_OK without saving.
 */
package com.selvavan.escort.avs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.henleylee.lockpattern.Cell;
import com.henleylee.lockpattern.OnPatternChangedListener;
import com.henleylee.lockpattern.PatternHelper;
import com.henleylee.lockpattern.PatternLockerView;

import java.util.List;

public class SettingSetGestureActivity extends BaseActivity implements OnPatternChangedListener {
    private ImageView backButton;
    private TextView titleView;
    private PatternLockerView patternLocker;
    private LinearLayout gestureLayout;
    private TextView hintText;
    /**
     * Empty until a first pattern is accepted; whether it is empty decides if an input is the
     * first pass or the confirmation.
     */
    private String savedPattern;
    private TextView resetButton;
    private TextView errorText;

    private void handlePatternInput(int side, List<Cell> pattern) {
        // Every input first gets setPatternStatus(2); a first pass of three points then shows the
        // error built with the number 4 and leaves savedPattern empty, while a mismatching
        // confirmation keeps savedPattern so it can be retried.
        patternLocker.setPatternStatus(2);
        if (TextUtils.isEmpty(savedPattern)) {
            if (pattern == null || pattern.size() < 4) {
                patternLocker.setPatternStatus(2);
                String text = String.format(getResources().getString(R.string.gesture_minimum_points), 4);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(text);
            } else {
                resetButton.setVisibility(View.VISIBLE);
                savedPattern = PatternHelper.patternToString(side, pattern);
                hintText.setText(getResources().getString(R.string.gesture_draw_again));
            }
        } else {
            // Confirm that the two patterns are consistent
            if (TextUtils.equals(savedPattern, PatternHelper.patternToString(side, pattern))) {
                errorText.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                hintText.setText(getResources().getString(R.string.gesture_draw_pattern));
                // Only a matching confirmation writes the pattern, under GESTUREPWD and gesture,
                // before returning RESULT_OK.
                PreferenceHelper.getInstance().putString(this, "GESTUREPWD", "gesture", savedPattern);
                ToastUtils.show(this, getString(R.string.gesture_saved), Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
            } else {
                patternLocker.setPatternStatus(2);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.gesture_patterns_differ));
            }
        }
    }

    private void bindViews() {
        gestureLayout = findViewById(R.id.set_gesture_layout);
        gestureLayout.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.title_text);
        titleView.setText(getString(R.string.set_gesture_title));
        hintText = findViewById(R.id.set_gesture_hint);
        resetButton = findViewById(R.id.set_gesture_reset);
        errorText = findViewById(R.id.set_gesture_error);
        patternLocker = findViewById(R.id.set_gesture_locker);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        patternLocker.setOnPatternChangedListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onPatternComplete(PatternLockerView patternLockerView, List<Cell> list) {
        handlePatternInput(patternLockerView.getSide(), list);
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternClear() {

    }

    @Override
    public void onPatternChange(PatternLockerView patternLockerView, List<Cell> list) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_button:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.set_gesture_reset:
                resetButton.setVisibility(View.GONE);
                // Clearing savedPattern makes the next input a first pass again; the error view is
                // hidden but keeps the mismatch text.
                savedPattern = "";
                hintText.setText(getString(R.string.gesture_draw_pattern));
                errorText.setVisibility(View.INVISIBLE);
                errorText.setText(getString(R.string.gesture_patterns_differ));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_set_gesture);
        setTransparentStatusBar(R.color.setting_status_bar);
        bindViews();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        // The back key sets the result and finishes, and the event is still passed on to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }
}

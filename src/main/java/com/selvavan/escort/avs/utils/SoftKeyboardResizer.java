/*
 * Resizes an Activity's content view when the soft keyboard takes screen height. assistActivity
 * attaches a global layout listener. On each layout pass the listener compares the window's
 * visible height with the root height and sets the content height to match.
 */
package com.selvavan.escort.avs.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The first child of android.R.id.content is the view that gets resized. The listener keeps
     * this object alive with the view tree.
     */
    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

    }

    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // The height of the window area not hidden by the keyboard or system bars.
        return (rect.bottom - rect.top);
    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();
        // Only changes in visible height cause a resize, so the requestLayout it triggers does not
        // loop.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            // A gap above a quarter of the root height is taken as the keyboard. With a root of
            // 2000 and 1200 visible, the gap is 800, which exceeds 500, so the height becomes
            // 1200. With 1900 visible, the gap is 100, so the height stays 2000.
            if (heightDiff > rootViewHeight / 4) {
                contentLayoutParams.height = rootViewHeight - heightDiff;
            } else {
                contentLayoutParams.height = rootViewHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}

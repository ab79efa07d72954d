package com.selvavan.escort.avs.toast;

import android.content.Context;
import android.widget.Toast;

/** Short messages for the user, by text or by string resource. */
public class ToastUtils {

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}

/*
 * Moves messages onto the main thread: sendMessage wraps a what code and object in a Message for a
 * static Handler bound to the main Looper, and handleMessage later passes both to CbpSys.driveMsg
 * there.
 */
package com.taltavik.cbp.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltavik.cbp.CbpSys;

/**
 * Jni层的消息分发器 <br>
 * 本类对外<b>仅供内部</b>使用，开发者开发App过程中<b>不需使用</b>本类函数
 */
public class CbpSysDispatcher {
    private static final Handler mJniMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CbpSys.driveMsg(msg.what, msg.obj);
        }
    };

    /**
     * Returns false when the message cannot be queued, such as when the main Looper is quitting.
     */
    public static boolean sendMessage(int what, Object obj) {
        return mJniMsgHandler.sendMessage(mJniMsgHandler.obtainMessage(what, obj));
    }
}

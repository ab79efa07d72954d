package com.taltavik.cbp;

import java.util.Collections;
import java.util.Map;

/**
 * Hands each message of the native library to the part of the SDK that registered for its module.
 * <p>
 * {@code what} carries the module in its high 16 bits and the module's MSG_Type in its low 16 bits
 * (the codes in {@code com.taltavik.cbp.msg}); {@code obj} is a map from the module's MSG_Info tag
 * to its value.
 */
public class CbpSys {
    public static final int MODULE_AUTH = 1;
    public static final int MODULE_BASE = 2;
    public static final int MODULE_CMD = 3;
    public static final int MODULE_DETECT = 4;
    public static final int MODULE_MEDIA = 5;
    public static final int MODULE_MONITOR = 6;
    public static final int MODULE_RECORD = 7;

    public interface MsgHandler {
        void onMsg(int type, Map<Integer, Object> info);
    }

    private static final MsgHandler[] handlers = new MsgHandler[8];

    public static int makeWhat(int module, int type) {
        return (module << 16) | type;
    }

    public static void setMsgHandler(int module, MsgHandler handler) {
        handlers[module] = handler;
    }

    @SuppressWarnings("unchecked")
    public static void driveMsg(int what, Object obj) {
        int module = what >>> 16;
        MsgHandler handler = module < handlers.length ? handlers[module] : null;
        if (handler != null) {
            handler.onMsg(what & 0xffff, obj == null ? Collections.emptyMap() : (Map<Integer, Object>) obj);
        }
    }
}

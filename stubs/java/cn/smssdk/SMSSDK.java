package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MobTech's SMSSDK (cn.smssdk, not served): keeps the registered event handlers.
 * No SMS is ever requested through it.
 */
public class SMSSDK {
    private static final List<EventHandler> handlers = new ArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }
}

/*
 * Relays device-admin state changes as a broadcast. When the app is enabled as a device
 * administrator, it sends the action held in actionName with the boolean extra "ACTIVE" set to
 * true. When the app is disabled, it sends the same action with false. Each callback calls the
 * superclass and logs before broadcasting.
 */
package com.selvavan.escort.avs.service;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeviceReceiver extends DeviceAdminReceiver {
    private String actionName = "com.taltavik.athome.avs.service.DeviceReceiver";
    
    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        Log.i("DeviceReceiver", "onDisabled: 取消设备管理器");
        Intent broadcast = new Intent();
        broadcast.setAction(this.actionName);
        broadcast.putExtra("ACTIVE", false);
        context.sendBroadcast(broadcast);
    }
    
    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Log.i("DeviceReceiver", "onEnabled: 激活设备管理器");
        Intent broadcast = new Intent();
        broadcast.setAction(this.actionName);
        broadcast.putExtra("ACTIVE", true);
        context.sendBroadcast(broadcast);
    }
}

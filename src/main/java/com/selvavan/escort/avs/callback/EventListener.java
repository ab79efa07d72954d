package com.selvavan.escort.avs.callback;

/**
 * Callback for keyed events; each method receives a key and its value, and no method returns
 * anything.
 */
public interface EventListener {
    void onMessage(String key, String value);
    
    void onStatusChanged(String key, String value);
    
    void onNotify(String key, String value);
    
    void onAlarm(String key, String value);
    
    void onCommand(String key, String value);
    
    void onResult(String key, String value);
    
    void onError(String key, String value);
    
    void onUpdate(String key, String value);
}

package com.selvavan.escort.avs.callback;

/**
 * The store page's events, each with the page's request uuid and its data; they reach the
 * listener through ActivityHelper.
 */
public interface EventListener {
    void onPayRequest(String uuid, String payInfo);
    
    void onShieldBack(String uuid, String result);
    
    void onGooglePlayInfo(String uuid, String json);
    
    void onWebNotify(String uuid, String result);
    
    void onStoragePaySuccess(String uuid, String result);
    
    void onBackToRoot(String uuid, String result);
    
    void onWebEvent(String uuid, String result);
    
    void onWebMessage(String uuid, String result);
}

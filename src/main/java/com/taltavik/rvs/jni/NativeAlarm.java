/*
 * Lazily created singleton exposing three JNI methods, init, destroy and snapOneJpg on a channel
 * number, each returning an int.
 */
package com.taltavik.rvs.jni;

public class NativeAlarm {
    private static NativeAlarm instance;
    
    public static NativeAlarm getInstance(){
    	if(instance==null){
    		instance = new NativeAlarm();
    	}
    	
    	return instance;
    }
    private NativeAlarm(){}
    
    public native int init();
    public native int destroy();
    public native int snapOneJpg(int channel);
}

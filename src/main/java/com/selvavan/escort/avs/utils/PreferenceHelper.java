/*
 * Reads and writes single values in SharedPreferences through one shared instance. Booleans and
 * ints always use the file "SAVE", while strings use a caller-named file. A value is stored under
 * "SAVE" only when that name is passed.
 */
package com.selvavan.escort.avs.utils;

import android.content.Context;

public class PreferenceHelper {

	private static PreferenceHelper instance = null;

	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	private PreferenceHelper() {
	}

	/**
	 * 保存 boolean 值
	 */
	public void putBoolean(Context context, String key, boolean value) {
		// Mode 0 is MODE_PRIVATE. commit writes to disk before returning, which blocks the calling
		// thread, and its success flag is ignored.
		context.getSharedPreferences("SAVE", 0).edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取 boolean 值
	 */
	public boolean getBoolean(Context context, String key, boolean defValues) {
		return context.getSharedPreferences("SAVE", 0).getBoolean(key, defValues);
	}

	/**
	 * 保存 int 值
	 */
	public void putInt(Context context, String key, int value) {
		context.getSharedPreferences("SAVE", 0).edit().putInt(key, value).commit();
	}

	/**
	 * 获取 int 值
	 */
	public int getInt(Context context, String key, int defValue) {

		return context.getSharedPreferences("SAVE", 0).getInt(key, defValue);
	}

	/**
	 * 保存 String 值
	 * 
	 * @param fileName 保存文件名
	 */
	public void putString(Context context, String fileName, String key, String value) {
		// The fileName given here must be used again in getString to read the value back.
		context.getSharedPreferences(fileName, 0).edit().putString(key, value).commit();
	}

	/**
	 * 获取 String 值
	 * 
	 * @param fileName 保存文件名
	 */
	public String getString(Context context, String fileName, String key) {
		// A missing key returns "" rather than null.
		return context.getSharedPreferences(fileName, 0).getString(key, "");
	}

}

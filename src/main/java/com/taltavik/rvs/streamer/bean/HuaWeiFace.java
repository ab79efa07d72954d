/*
 * Pairs an integer result code with a face label JSON string.
 */
package com.taltavik.rvs.streamer.bean;

public class HuaWeiFace {
	public int code;
	//附加脸信息的json字符串,以作标识
	public String faceLabel;
}

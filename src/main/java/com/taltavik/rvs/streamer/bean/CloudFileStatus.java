/*
 * Lists the stages of a cloud file transfer, each tied to a fixed integer code.
 */
package com.taltavik.rvs.streamer.bean;

/**
 * 云存的状态
 *
 */
public enum CloudFileStatus {
	
	UNKNOW(-1),
	
	INIT(0),			// 初始化状态，RVS端待实现
	SENDREQ(1),			// 发送请求包状态
	RECV(2),			// 接收数据中
	PROCESS(3),			// 处理状态
	
	END(11),			// 结束
	
	INVALID(99);		// 离去
	
	private int value;
	
	private CloudFileStatus(int v) {
		value = v;
	}
	
	/**
	 * Maps a code back to its constant. Any code without a constant, such as 5, gives UNKNOW, as
	 * -1 does.
	 */
	public static CloudFileStatus valueOfInt(int v) {
		switch (v) {
		case -1:
			return UNKNOW;
			
		case 0:
			return INIT;
			
        case 1:
			return SENDREQ;
			
        case 2:
			return RECV;
			
        case 3:
			return PROCESS;
			
        case 11:
			return END;
			
        case 99:
			return INVALID;

		default:
			return UNKNOW;
			
		}
	}
	
	public int intValue() {
		return value;
	}

}

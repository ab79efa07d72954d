/*
 * Converts the kinds of messages the server pushes to clients to and from integer codes 1 through
 * 7.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * 服务器主动发送给desktop/APP的消息类型
 * 
 *
 */
public enum StreamerInfoType {
	/**摄像头一些基本功能的开启状态信息（镜像状态，电力线降噪模式，设备的logo状态等)*/
	STREAMERINFO(0x01),
	/**摄像头支持的功能信息（云录像功能，是否支持云台微调，是否支持色彩微调等，增加表情识别功能)*/
	SUPPORTSERVICE(0x02),
	/**定时录像*/
	TIMERECORDINFO(0x03),
	/**报警录像*/
	ALARMRECORDINFO(0x04),
	/**外接传感器的开启状态*/
	SENSORSINFO(0x05),
	/**获取触发录像的时间的间隔*/
	SHORT_VIDEO(0x06),
	/**报警后上传云的时间间隔*/
	ALARMCLOUDRECORD(0x07);
	
	private int value;
	
	StreamerInfoType(int value){
		this.value=value;
	}
	
	public static StreamerInfoType valueOfInt(int value){
		switch (value) {
		case 1:
			return STREAMERINFO;
		case 2:
			return SUPPORTSERVICE;
		case 3:
			return TIMERECORDINFO;
		case 4:
			return ALARMRECORDINFO;
		case 5:
			return SENSORSINFO;
		case 6:
			return SHORT_VIDEO;
		case 7:
			return ALARMCLOUDRECORD;
		// Out-of-range codes map to STREAMERINFO, the type for code 1, so after conversion an
		// unknown message type cannot be told apart from a real code 1.
		default:
			return STREAMERINFO;
		}
	}
	
	public int intValue(){
		return value;
	}
}

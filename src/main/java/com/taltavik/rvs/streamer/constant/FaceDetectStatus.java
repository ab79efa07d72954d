/*
 * Converts motion and face-detection results to and from integer codes; MOTION_FACE's 12 is the
 * unknown-face 4 plus the friend-face 8.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * 人脸检测-状态
 * 
 *
 */
public enum FaceDetectStatus {
	/**
	 *'0'关闭
	 */
	MOTION_CLOSE(0),
	/**
	 * '1'检测到运动
	 */
	MOTION_HAPPEN(1),
	/**
	 *'2'检测到人体
	 */
	MOTION_HUMAN(2),
	/**
	 *'4'检测到陌生人脸
	 */
	MOTION_UNKNOWN_FACE(4),
	/**
	 *'8'检测到熟悉人脸
	 */
	MOTION_FRIEND_FACE(8),
	/**
	 '12 检测到人脸'    
	 */
	MOTION_FACE(12);
	
	private int value=-1;
	
	FaceDetectStatus(int vaule){
		this.value = vaule;
	}
	
	
	/**
	 * 通过int值获取枚举对象
	 * @param state int值
	 * @return 枚举对象
	 */
	public static FaceDetectStatus vauleOfInt(int state){
		// Only exact codes match, so a combination like 6 is not split apart and falls to
		// MOTION_CLOSE.
		switch (state) {
		case 0:
			return MOTION_CLOSE;
		case 1:
			return MOTION_HAPPEN;
		case 2:
			return MOTION_HUMAN;
		case 4:
			return MOTION_UNKNOWN_FACE;
		case 8:
			return MOTION_FRIEND_FACE;
		case 12:
			return MOTION_FACE;
		
		default:
			return MOTION_CLOSE;
		
		}
	}
	
	
	public int intValue(){
		return value;
	}
}

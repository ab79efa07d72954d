package com.taltavik.rvs.streamer.bean;

/**
 * 设备注册所需要的隧道信息.
 *
 */
public class CidInfo {
	
	/** 需要注册的cid */
	public long cid;
	/** 普通注册所需的unm **/
	public String user;
	/** 普通注册所需的密码 **/
	public String pwd;
	
	
}

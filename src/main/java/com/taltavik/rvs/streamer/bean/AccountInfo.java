package com.taltavik.rvs.streamer.bean;

/**
 * accountType tells which of email or phoneNumber applies. zone is only relevant for phone login.
 */
public class AccountInfo {
	public int accountType; // 账号类型,AccountLoginType.email or
							// AccountLoginType.phoneNumber
	public String account; // 账户
	public String zone; // 通过手机登录时的区域号
	public String pwd; // 密码
	public String email; // 通过email注册时使用的邮箱
	public String phoneNumber; // 通过phone注册时使用的电话号码
	public boolean isMemeryPwd;//记密码
	public boolean isAutoLogin;//自动登录
}

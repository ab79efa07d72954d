package com.taltavik.rvs.streamer.constant;

/** 用户系统登录状态 */
public enum AccountLoginState {
	/**用户系统初始化*/
	USRSYSTEM_INIT(0),
	/**用户信息获取成功*/
	USRSYSTEM_INFGET(1),
	/**自动登录中*/
	USRSYSTEM_LOGING(2),
	/**用户信息更新*/
	USRSYSTEM_UPDATA(3),
	/**登陆成功*/
	USRSYSTEM_LOGSUCCED(4),
	/**登陆失败*/
	USRSYSTEM_FAIL(5);

	private int value;

	AccountLoginState(int value) {
		this.value = value;
	}

	/** Values outside 0 to 5 return USRSYSTEM_FAIL. */
	public static AccountLoginState valueOfInt(int value) {
		for (AccountLoginState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return USRSYSTEM_FAIL;
	}

	public int intValue() {
		return value;
	}
}

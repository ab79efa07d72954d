package com.taltavik.rvs.streamer.constant;

/** Result codes of the SDK's requests. */
public enum RvsError {
	SUCESS(0),
	AUTHER_REQST_FREQUENTLY(1),
	AUTHER_VERIFYCODE_ERR(2),
	EN_KERNEL_USR_ERR_VERIFY_CODE(3),
	AUTHER_USR_NOTEXIST(4),
	AUTHER_MOBILE_HAVEBIND(5),
	AUTHER_EMAIL_HAVEBIND(6),
	AUTHER_MOBILE_HAVEEXIST(7),
	AUTHER_EMAIL_HAVEEXIS(8),
	AUTHER_DEV_NOTREGST(9),
	AUTHER_SESSION_NOTEXIST(10),
	AUTHER_PASSWD_ERR(11),
	EN_KERNEL_CID_HAVE_SHARED(12),
	EN_KERNEL_CID_SHARENUM_LIMIT(13),
	EN_KERNEL_INF_TRANSFER_BACK_ERR(14),
	CBMD_STATUS_CODE_FILEERROR(15),
	CBMD_STATUS_CODE_NORESOURCE(16),
	KERNEL_NOSPACE(17),
	REQUST_LATER(18),
	/** Any code not listed above. */
	UNKNOWN(-1);

	private final int value;

	RvsError(int value) {
		this.value = value;
	}

	public static RvsError valueOfInt(int value) {
		for (RvsError error : values()) {
			if (error.value == value) {
				return error;
			}
		}
		return UNKNOWN;
	}

	public int intValue() {
		return value;
	}
}

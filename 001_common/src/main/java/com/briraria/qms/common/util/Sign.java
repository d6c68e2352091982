package com.briraria.qms.common.util;

/**
 * Process-wide mode flag holding QMS or SYN. It starts as 0, which is QMS.
 */
public class Sign {
	public static final int QMS = 0;
	public static final int SYN = 1;
	
	private static int sign;

	/**
	 * @return the sign
	 */
	public static int getSign() {
		return sign;
	}

	/**
	 * @param sign the sign to set
	 */
	public static void setSign(int sign) {
		Sign.sign = sign;
	}
}

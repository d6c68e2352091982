/*
 * Supplies the current user name from system properties, and an empty system type.
 */
package com.briraria.common.ui.util;

/**
 * 登录管理的替身：本程序不重建登录。当前用户取自系统属性 qms.user，未设置时为操作系统用户名
 * （user.name）；系统类型为空，界面使用默认名称“质量管理体系”。
 */
public class LoginManager {

	public static String getCurrentUser() {
		// The qms.user property wins, and user.name is used only as the default.
		return System.getProperty("qms.user", System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getSystemType() {
		return ""; //$NON-NLS-1$
	}
}

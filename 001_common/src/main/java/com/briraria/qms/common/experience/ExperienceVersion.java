/*
 * Opens a modal information dialog with no parent shell, telling the user this edition is a
 * limited trial and showing a block of contact details beneath a blank line.
 */
package com.briraria.qms.common.experience;

import org.eclipse.jface.dialogs.MessageDialog;

public class ExperienceVersion {
	private static final String title ="提示信息";
	private static final String tipMessage ="您正在使用的版本是体验版，功能受限，如果需要使用全部功能，请联系我公司购买正式版。";
	private static final String addressMessage ="联系方式：\n"
		+"示例公司"+"\n"
		+"电话：(010)55500001"+"\n"
		+"传真：(010)55500002"+"\n"
		+"QQ号："+"10000"+"\n"
		+"MSN： "+"msn@company.example"+"\n"
		+"网址："+"www.company.example"+"\n"
		+"邮箱："+"admin@company.example";
	public static void showExperienceMessage(){
		MessageDialog.openInformation(null, title, tipMessage+"\n\n"
				+addressMessage);
	}
}

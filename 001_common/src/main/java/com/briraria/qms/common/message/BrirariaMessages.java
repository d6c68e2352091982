/*
 * Holds the workbench menu labels as public static strings extending NLS; these defaults are set
 * in code, and the ampersand marks the following letter as the menu's keyboard mnemonic.
 */
package com.briraria.qms.common.message;

import org.eclipse.osgi.util.NLS;

/**
 * BrirariaMessages:菜单提示信息等。
 */
public class BrirariaMessages extends NLS
{
    public static String Workbench_file = "文件(&F)";
    public static String Workbench_edit = "编辑(&E)";
    public static String Workbench_view = "查看(&V)";
    public static String Workbench_report = "报表管理(&R)";
    public static String Workbench_admin = "系统管理(&A)";
    public static String Workbench_tool = "管理体系(&T)";
    public static String Workbench_help = "帮助(&H)";
}

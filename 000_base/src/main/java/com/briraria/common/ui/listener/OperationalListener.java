/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.briraria.common.ui.listener;

/**
 * 操作监听器：数据被某个操作改动后执行
 */
public interface OperationalListener {

	void run();
}

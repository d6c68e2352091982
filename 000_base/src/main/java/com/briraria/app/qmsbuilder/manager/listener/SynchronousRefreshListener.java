/*
 * Single-method callback contract: an implementer receives a key string that identifies a changed
 * object.
 */
package com.briraria.app.qmsbuilder.manager.listener;

/**
 * 同步刷新监听器：key所标识的对象在别处被改动后，重新加载并刷新对应的树节点
 */
public interface SynchronousRefreshListener {

	void synchronousRefresh(String key);
}

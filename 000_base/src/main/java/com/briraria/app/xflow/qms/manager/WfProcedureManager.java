/*
 * Passes a WfProcedure to the inherited save, adding no checks or state of its own.
 */
package com.briraria.app.xflow.qms.manager;

import com.briraria.app.xflow.qms.model.WfProcedure;

/**
 * 工作流程序的管理器
 */
public class WfProcedureManager extends AbstractManager {

	public void saveWfProcedure(WfProcedure procedure) {
		save(procedure);
	}
}

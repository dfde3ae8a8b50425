/*
 * One step of the module pipeline. It receives a BaseBean for main values and a DetectionBean for
 * detection values.
 */
package com.rc.cmpt.rules;

/**
 * 管道中的一个模块
 */
public interface Value
{
	void invokeModule(Object object);
}

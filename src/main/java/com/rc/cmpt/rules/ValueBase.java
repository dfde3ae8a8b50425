/*
 * Base for pipeline modules that keeps their Configeration. Configeration creates subclasses
 * through a public (Configeration) constructor, so each subclass needs one.
 */
package com.rc.cmpt.rules;

import com.rc.config.Configeration;

/**
 * 模块基类，配置文件的 module 段按类名以 (Configeration) 构造
 */
public abstract class ValueBase implements Value
{
	private Configeration configeration;

	public ValueBase(Configeration configeration)
	{
		this.configeration = configeration;
	}

	public Configeration getConfigeration()
	{
		return configeration;
	}
}

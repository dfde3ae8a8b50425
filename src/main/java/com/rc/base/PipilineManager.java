package com.rc.base;

import com.rc.cmpt.rules.Value;
import com.rc.config.Configeration;

import java.util.ArrayList;
import java.util.List;

/**
 * 管道：按加入顺序把 BaseBean 交给每个模块
 */
public class PipilineManager
{
	private Configeration configeration;

	private List<Value> values = new ArrayList<Value>();

	public PipilineManager(Configeration configeration)
	{
		this.configeration = configeration;
	}

	public void addValues(List<Value> values)
	{
		this.values.addAll(values);
	}

	public void process(BaseBean baseBean)
	{
		for (Value value : values)
		{
			value.invokeModule(baseBean);
		}
	}
}

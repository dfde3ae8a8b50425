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
	private List<Value> values = new ArrayList<Value>();

	/**
	 * The values come in through addValues; the configuration is not read here.
	 */
	public PipilineManager(Configeration configeration)
	{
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

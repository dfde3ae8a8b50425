/*
 * Server-sent configuration for one BaseBean. Configeration fills attack from the answer's
 * "attack" object, with nested objects turned into nested Maps. ConfigJsonBiz turns it back into
 * JSON.
 */
package com.rc.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器下发的配置；attack 段中 "threats" 为 编码 → 包名 的 Map
 */
public class ConfigBean
{
	private BaseBean baseBean;

	private Map<String, Object> attack = new HashMap<String, Object>();

	public ConfigBean(BaseBean baseBean)
	{
		this.baseBean = baseBean;
	}

	public BaseBean getBaseBean()
	{
		return baseBean;
	}

	public Map<String, Object> getAttack()
	{
		return attack;
	}

	public void setAttack(Map<String, Object> attack)
	{
		this.attack = attack;
	}
}

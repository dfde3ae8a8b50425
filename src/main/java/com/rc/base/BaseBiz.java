/*
 * Base for the Biz helpers: it keeps the Context each one is built with.
 */
package com.rc.base;

import android.content.Context;

public class BaseBiz
{
	private Context context;

	public BaseBiz(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}
}

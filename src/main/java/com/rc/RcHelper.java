package com.rc;

import android.widget.Toast;

import com.rc.base.BaseBean;

/**
 * SDK 的全局辅助：保存运行中的 BaseBean，供提示等使用
 */
public class RcHelper
{
	private static BaseBean baseBean;

	public static void init(BaseBean bean)
	{
		baseBean = bean;
	}

	/**
	 * Shown from the calling thread, which must have a Looper (the SDK's loop thread has one).
	 */
	public static void showToast(String text)
	{
		Toast.makeText(baseBean.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}

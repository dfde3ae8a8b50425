/*
 * A Cordova activity whose onCreate and onNewIntent bodies are native; the static block calls
 * CLoadernllvm.load() at class initialization, before either can run.
 */
package com.bellaza.wanjia;

import android.content.Intent;
import android.os.Bundle;

import cn.nagain.nllvm.CLoadernllvm;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{

    @Override
	public native void onCreate(Bundle savedInstanceState);

	@Override
	protected native void onNewIntent(Intent intent);

	static {
		CLoadernllvm.load();
	}
}

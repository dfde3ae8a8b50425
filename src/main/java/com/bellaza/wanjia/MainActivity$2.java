package com.bellaza.wanjia;

import android.os.Handler;

import cn.nagain.nllvm.CLoadernllvm;

import java.util.TimerTask;

// Class and field names are bound by the native library and must not change.
class MainActivity$2 extends TimerTask {
    final MainActivity this$0;
    final Handler val$handler;

    MainActivity$2(MainActivity activity, Handler handler) {
        this.this$0 = activity;
        this.val$handler = handler;
    }

    /**
     * Runs on the Timer's own thread, not the UI thread, so UI changes need a handler such as
     * val$handler.
     */
    @Override
    public native void run();

    static {
        CLoadernllvm.load();
    }
}

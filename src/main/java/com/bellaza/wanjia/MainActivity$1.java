package com.bellaza.wanjia;

import android.os.Handler;
import android.os.Message;

import cn.nagain.nllvm.CLoadernllvm;

// Class and field names are bound by the native library and must not change.
class MainActivity$1 extends Handler {
    final MainActivity this$0;
    final String val$finalPayload;

    MainActivity$1(MainActivity activity, String payload) {
        this.this$0 = activity;
        this.val$finalPayload = payload;
    }

    /**
     * Runs on the looper of the thread that built this handler; the body is native.
     */
    @Override
    public native void handleMessage(Message message);

    static {
        // Each class loads the library itself, because any of them may be initialized first.
        CLoadernllvm.load();
    }
}

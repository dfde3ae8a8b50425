/*
 * Reports code injection flagged by a background InjectServiceThread, which starts once when the
 * shared instance is built. A positive state is reported as true for up to five seconds. After
 * that, the state is handed back to the thread through retInjectState and false is returned.
 */
package com.rc.detection.biz;

import android.content.Context;

import com.rc.base.BaseBiz;
import com.rc.detection.InjectServiceThread;

/**
 *
 * 注入相关的检测
 */
public class InjectBiz extends BaseBiz{
    private static InjectBiz injectBiz;
    private InjectServiceThread serviceThread;
    private long runTime = 0;
    public static InjectBiz getInstance(Context context){
        synchronized (InjectBiz.class){
            if(injectBiz == null){
                injectBiz = new InjectBiz(context);
            }
        }
        return injectBiz;
    }

    private InjectBiz(Context context) {
        super(context);
        initServiceThread(context);
    }
    private void initServiceThread(Context context) {
         serviceThread = new InjectServiceThread(context);
         serviceThread.start();
    }

    public boolean isInject() {
        synchronized (this) {
            // Example: the first positive call at t=0 opens the window and returns true. A call at
            // t=6000 ms exceeds 5000, which clears runTime, calls retInjectState and returns
            // false.
            if(serviceThread.getInjectState() > 0){
                if(repeat()){
                    serviceThread.retInjectState();
                    return false;
                }else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A runTime of 0 means no window is open, so the first call opens one. The method is not
     * locked itself and relies on isInject's lock.
     */
    public boolean repeat(){
        if(runTime == 0){
            runTime = System.currentTimeMillis();
        }
        if(System.currentTimeMillis() - runTime > 5 * 1000){
            runTime = 0;
            return true;
        }
        return false;
    }

}

/*
 * Stand-in for the result activity of the WeChat sign-in/pay plug-in, whose SDK no registry here
 * serves. Sign-in and payment are not rebuilt: it finishes at once (nobody signed in, nothing paid).
 */
package com.bellaza.wanjia.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

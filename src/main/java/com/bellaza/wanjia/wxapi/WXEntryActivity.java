/*
 * Subclasses EntryActivity, adding only a no-argument constructor that calls the parent's.
 */
package com.bellaza.wanjia.wxapi;

public class WXEntryActivity extends EntryActivity {
    public WXEntryActivity() {
        super();
    }
}

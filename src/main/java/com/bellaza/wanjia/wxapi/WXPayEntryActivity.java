/*
 * Adds nothing beyond a no-argument constructor, so all behaviour comes from EntryActivity.
 */
package com.bellaza.wanjia.wxapi;

public class WXPayEntryActivity extends EntryActivity {
// 微信支付
    public WXPayEntryActivity() {
        super();
    }
}

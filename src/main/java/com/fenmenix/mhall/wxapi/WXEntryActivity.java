package com.fenmenix.mhall.wxapi;

/**
 * 微信回调的界面，继承cn.ixnovio.app.mm.wxapi.WXEntryActivity
 * 
 */
public class WXEntryActivity extends cn.ixnovio.app.mm.wxapi.WXEntryActivity {

}

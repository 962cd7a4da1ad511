/*
 * Application subclass that registers the Tencent and WeChat app IDs before base startup and keeps
 * the base edition.
 */
package com.fenmenix.mhall;

import cn.ixnovio.app.App;
import cn.ixnovio.core.util.Edition;

public class MHallApp extends App {

    @Override
    public void onCreate() {
        App.setTencentAppId("YOUR_TENCENT_APP_ID");
        App.setWechatAppId("YOUR_WECHAT_APP_ID");
        super.onCreate();
    }

    @Override
    public Edition getEdition() {
        return super.getEdition();
    }
}

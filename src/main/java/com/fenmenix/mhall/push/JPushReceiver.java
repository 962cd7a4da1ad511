/*
 * Push receiver whose constructor registers RemindPushDispatcher with the inherited manager.
 */
package com.fenmenix.mhall.push;

import cn.ixnovio.app.push.jpush.JPushMessageReceiver;

public class JPushReceiver extends JPushMessageReceiver {
	public JPushReceiver() { 
		mManager.add(RemindPushDispatcher.class);
	}
	
}

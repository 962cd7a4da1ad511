/*
 * Routes a tapped promotion item to where it should go. An empty target URL only shows the item's
 * name as a toast. A web item opens either in an external ACTION_VIEW handler or in WebActivity.
 * Any other URL is matched against the three action constants, which open the invite screen or
 * switch tabs on a main activity, and falls back to the toast when nothing matches.
 */
package com.fenmenix.mhall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.ixnovio.app.ui.core.IToastOwner;
import cn.ixnovio.app.util.AppUtil;

import com.fenmenix.mhall.InviteFriendsActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.WebActivity;
import com.fenmenix.mhall.net.QueryPicListTask;

public class PromotionUtil {

	public static final String PROMOTION_PERSONAL = "com.fenmenix.mhall.personal";

	public static final String PROMOTION_EXCHANGE = "com.fenmenix.mhall.exchange";

	public static final String PROMOTION_INITE_FRIEND = "com.fenmenix.mhall.invitefriend";

	/**
	 * Precondition: item is non-null. Example: a targetUrl of PROMOTION_EXCHANGE with a
	 * MainActivity context selects tab 2, while a MainActivity10086 context only gets a fixed
	 * message.
	 */
	public static void startPromotion(Context context,
			QueryPicListTask.PromotionItem item) {
		final String url = item.targetUrl;
		if (AppUtil.isEmpty(url)) {
			toast(context, item);
		} else {
			if (item.web) {
				// The null check comes first because hasFileUpload is a Boolean and unboxing null
				// would throw. The page leaves WebActivity for an external ACTION_VIEW handler
				// only when hasFileUpload is true and GlobalSettings.hasvalus also returns true
				// for UPLOAD_UNSOPPORTED_WEBVIEW with the OS release.
				if (item.hasFileUpload != null && item.hasFileUpload &&
						GlobalSettings.hasvalus(GlobalSettings.UPLOAD_UNSOPPORTED_WEBVIEW,
								Build.VERSION.RELEASE)) {
					Intent mIntent = new Intent();
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(url));
					((Activity) context).startActivity(mIntent);
				} else {
					final Intent intent = new Intent(context,
							WebActivity.class);
					// The title, URL and bar visibility flags reach WebActivity through the intent
					// extras that putTo writes.
					final WebActivity.WebExtra extra = new WebActivity.WebExtra();
					extra.title = item.promotionName;
					extra.url = url;
					extra.showBack = item.showBack;
					extra.showTitle = item.showTitle;
					extra.putTo(intent);
					context.startActivity(intent);
				}
			} else {
				if (PROMOTION_INITE_FRIEND.equals(url)) {
					context.startActivity(new Intent(context,
							InviteFriendsActivity.class));
				} else if (PROMOTION_PERSONAL.equals(url)) {
					// Switching tabs needs the context itself to be one of the two main
					// activities; any other context gets the toast fallback.
					if (context instanceof MainActivity) {
						((MainActivity) context).setSelectedTab(1);
					} else if (context instanceof MainActivity10086) {
						((MainActivity10086) context).setSelectedTab(1);
					} else {
						toast(context, item);
					}
				} else if (PROMOTION_EXCHANGE.equals(url)) {
					if (context instanceof MainActivity) {
						((MainActivity) context).setSelectedTab(2);
					} else if (context instanceof MainActivity10086) {
						// This branch never switches tabs: it shows a fixed message when the
						// activity can toast, and otherwise does nothing.
						if (context instanceof IToastOwner) {
							((IToastOwner) context).toast("移动版本暂未开通此项业务");
						}
					} else {
						toast(context, item);
					}
				} else {
					toast(context, item);
				}
			}
		}
	}

	/**
	 * Does nothing when the context cannot show toasts.
	 */
	protected static void toast(Context context,
			QueryPicListTask.PromotionItem item) {
		if (context instanceof IToastOwner) {
			((IToastOwner) context).toast(item.promotionName);
		}
	}

}

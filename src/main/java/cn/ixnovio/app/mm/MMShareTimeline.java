/*
 * Sends a web page message to the WeChat timeline scene and links WeChat's later answer back to
 * the share that sent it. share() registers itself in the static sShares map under a transaction
 * string before sending. report(), called from WXEntryActivity, removes that entry and turns
 * errCode into onComplete, onCancel or onError. Every access to the map is synchronized, because
 * report() and share() can come from different call paths.
 */
package cn.ixnovio.app.mm;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import cn.ixnovio.app.App;
import cn.ixnovio.app.share.ShareBase;

/**
 * Shares a web page (URL, title, text) to WeChat moments through the WeChat SDK; WeChat reports
 * the result to WXEntryActivity, which hands it to report().
 */
public class MMShareTimeline extends ShareBase {

	/** The shares waiting for WeChat's answer, by transaction. */
	private static final Map<String, MMShareTimeline> sShares = new HashMap<String, MMShareTimeline>();

	@Override
	public int getPlatform() {
		return 4;
	}

	@Override
	public int getMethod() {
		return 2;
	}

	@Override
	public void share() {
		String appId = App.getWechatAppId();
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = mUrl;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = mTitle;
		message.description = mText;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// WeChat echoes this transaction in its response, and report() uses it to find this share
		// again.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = message;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// The share is registered before sendReq so that the entry already exists however soon
		// WeChat answers.
		synchronized (sShares) {
			sShares.put(req.transaction, this);
		}
		// If the SDK refuses the request, the entry is removed at once and the failure is reported
		// here instead of through report().
		if (!api.sendReq(req)) {
			synchronized (sShares) {
				sShares.remove(req.transaction);
			}
			if (mListener != null) {
				mListener.onError(this);
			}
		}
	}

	/**
	 * Reports WeChat's answer to the listener of the share it belongs to.
	 */
	public static void report(BaseResp resp) {
		MMShareTimeline share;
		synchronized (sShares) {
			// The entry is removed rather than read, so each transaction is reported once; an
			// unknown or repeated transaction finds null and is ignored.
			share = sShares.remove(resp.transaction);
		}
		if (share == null || share.mListener == null) {
			return;
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			share.mListener.onComplete(share);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			share.mListener.onCancel(share);
			break;
		default:
			share.mListener.onError(share);
			break;
		}
	}
}

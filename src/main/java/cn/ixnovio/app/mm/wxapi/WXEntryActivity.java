/*
 * The activity WeChat opens with its answer. handleIntent parses the Intent and calls back onReq
 * or onResp. A response goes to MMShareTimeline.report before the activity finishes. Incoming
 * requests, and Intents that handleIntent does not accept, close the activity straight away.
 */
package cn.ixnovio.app.mm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.ixnovio.app.App;
import cn.ixnovio.app.mm.MMShareTimeline;

/**
 * The activity WeChat calls back (as <package>.wxapi.WXEntryActivity): it reports the result of a
 * share to its listener and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	protected IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, App.getWechatAppId(), false);
		if (!mApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the Intent being handled.
		setIntent(intent);
		if (!mApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		MMShareTimeline.report(resp);
		finish();
	}
}

/*
 * Order detail screen: onCreate reads the order id from the intent, onResume asks for the order
 * with a QueryOrderTask when needed, and showOrder turns the result into six texts. The loaded
 * result is kept in mOrder, so coming back to the screen does not reload unless the session
 * changed.
 */
package com.fenmenix.mhall;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.TradeBuyActivity.OrderIdExtre;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryOrderTask;
import com.fenmenix.mhall.net.QueryOrderTask.QueryOrderReqData;
import com.fenmenix.mhall.net.QueryOrderTask.QueryOrderResult;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;

/**
 * Shows one buy order of the market, given by its OrderIdExtre.
 */
@SetContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends PrivateActivity {

	@FindViewById(R.id.seller_phone)
	protected TextView mSellerPhoneText;
	@FindViewById(R.id.source_type)
	protected TextView mSourceTypeText;
	@FindViewById(R.id.source_amount)
	protected TextView mSourceAmountText;
	@FindViewById(R.id.source_valid_time)
	protected TextView mSourceValidTimeText;
	@FindViewById(R.id.source_price)
	protected TextView mSourcePriceText;
	@FindViewById(R.id.trade_time)
	protected TextView mTradeTimeText;

	protected OrderIdExtre mExtra;
	/**
	 * Null until the first successful query, which keeps onResume loading.
	 */
	protected QueryOrderResult mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtra = new OrderIdExtre();
		mExtra.getFrom(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no session nothing loads; otherwise a session change or a missing order forces a
		// reload.
		if (hasSession() && (isSessionChanged() || mOrder == null)) {
			loadOrder();
		}
	}

	protected void loadOrder() {
		QueryOrderReqData req = new QueryOrderReqData();
		// The id comes from the OrderIdExtre filled in onCreate.
		req.orderId = mExtra.orderId;
		QueryOrderTask task = new QueryOrderTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<QueryOrderReqData>, MHallResponse<QueryOrderResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<QueryOrderReqData>, MHallResponse<QueryOrderResult>> task, Exception e) {
				// The failure toast appears only when ExceptionUtil.handle returns non-null, and
				// mOrder keeps its old value, so the next onResume retries while it is still null.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取订单详情失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<QueryOrderReqData>, MHallResponse<QueryOrderResult>> task,
					MHallResponse<QueryOrderResult> response) {
				mOrder = response.result;
				showOrder(mOrder);
			}
		});
		add(task);
	}

	/**
	 * The total price is in fen and shown in yuan.
	 */
	protected void showOrder(QueryOrderResult order) {
		// Only "gprs" counts as flow; any other value, including null, is shown as voice with
		// minutes.
		boolean flow = "gprs".equals(order.proMbType);
		mSellerPhoneText.setText(order.sellPhoneno);
		mSourceTypeText.setText(flow ? "流量" : "语音");
		mSourceAmountText.setText(order.proAmount + (flow ? "MB" : "分钟"));
		// Expiry and trade times both go through GlobalSettings.formatTime.
		mSourceValidTimeText.setText(GlobalSettings.formatTime(order.proExpireTime));
		// The pattern always prints two decimals, so a value of 12.5 shows as ￥12.50 and 12 as
		// ￥12.00.
		mSourcePriceText.setText("￥" + new DecimalFormat("0.00").format(order.totalPrice / 100));
		mTradeTimeText.setText(GlobalSettings.formatTime(order.proTradeTime));
	}
}

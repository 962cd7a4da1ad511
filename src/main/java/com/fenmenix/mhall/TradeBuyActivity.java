/*
 * Pays a market buy order through one of three channels, or cancels it after a confirmation. The
 * order id comes from mExtra of OrderDetailActivity, which also shows the order, and showOrder
 * adds the account balance. The three channel buttons set mPayChannel, and only the balance
 * channel needs the trade password. A completed payment or cancellation stamps the trade time,
 * payment also stamps the balance time, and then the screen closes.
 */
package com.fenmenix.mhall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.CancleOrderTask;
import com.fenmenix.mhall.net.CancleOrderTask.CancleOrderReqData;
import com.fenmenix.mhall.net.CancleOrderTask.CancleOrderResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.PayOrderTask;
import com.fenmenix.mhall.net.PayOrderTask.PayOrderReqData;
import com.fenmenix.mhall.net.PayOrderTask.PayOrderResult;
import com.fenmenix.mhall.net.QueryOrderTask.QueryOrderResult;
import com.fenmenix.mhall.net.entity.PayChannel;
import com.fenmenix.mhall.net.entity.PayChannel.PayChannelItem;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;

/**
 * Pays or cancels a market buy order. The order is shown as in OrderDetailActivity; payment from
 * the account balance finishes with RESULT_OK, while Alipay and UnionPay leave the order paying.
 */
@SetContentView(R.layout.activity_trade_buy)
public class TradeBuyActivity extends OrderDetailActivity {

	public static class OrderIdExtre extends Extra {
		public long orderId;
	}

	@FindViewById(R.id.uaBan)
	protected TextView mUaBalanceText;
	@FindViewById(R.id.trade_pwd)
	protected EditText mTradePwdEdit;
	@FindViewById(R.id.pay_ua)
	protected View mPayUa;
	@FindViewById(R.id.pay_ali)
	protected View mPayAli;
	@FindViewById(R.id.pay_up)
	protected View mPayUp;

	/**
	 * The default channel, matching mPayUa being selected in onCreate.
	 */
	protected PayChannelItem mPayChannel = PayChannelItem.balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPayUa.setSelected(true);
	}

	@Override
	protected void showOrder(QueryOrderResult order) {
		super.showOrder(order);
		// uaBalance is divided by 100 and shown with two decimals.
		mUaBalanceText.setText("￥" + new DecimalFormat("0.00").format(order.uaBalance / 100));
	}

	@Click({ R.id.pay_ua, R.id.pay_ali, R.id.pay_up })
	protected void onClickPayChannel(View v) {
		// Exactly one button is marked selected, and any id other than the two outside channels
		// falls back to the balance.
		mPayUa.setSelected(v.getId() == R.id.pay_ua);
		mPayAli.setSelected(v.getId() == R.id.pay_ali);
		mPayUp.setSelected(v.getId() == R.id.pay_up);
		if (v.getId() == R.id.pay_ali) {
			mPayChannel = PayChannelItem.aliwap;
		} else if (v.getId() == R.id.pay_up) {
			mPayChannel = PayChannelItem.upmp;
		} else {
			mPayChannel = PayChannelItem.balance;
		}
	}

	@Click(R.id.trade_pay)
	protected void onClickPay() {
		PayOrderReqData req = new PayOrderReqData();
		req.orderId = mExtra.orderId;
		req.payChannel = new PayChannel();
		req.payChannel.setValue(mPayChannel);
		// Only the balance is paid with the trade password.
		if (mPayChannel == PayChannelItem.balance) {
			String pwd = mTradePwdEdit.getText().toString();
			// An empty password and one shorter than six characters get different messages; no
			// upper limit is checked.
			if (pwd.length() == 0) {
				toast("请输入交易密码");
				return;
			} else if (pwd.length() < 6) {
				toast("请输入正确的交易密码");
				return;
			}
			// The typed password is not sent as typed but passed through AppUtil.toAES first.
			req.password = AppUtil.toAES(pwd, "YOUR_AES_KEY");
		}
		PayOrderTask task = new PayOrderTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<PayOrderReqData>, MHallResponse<PayOrderResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<PayOrderReqData>, MHallResponse<PayOrderResult>> task, Exception e) {
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("支付失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<PayOrderReqData>, MHallResponse<PayOrderResult>> task,
					MHallResponse<PayOrderResult> response) {
				// Both stamps change whatever the channel, so screens comparing them reload the
				// trade list and the balance.
				GlobalSettings.sUpdateTimeOfTradePlace = System.currentTimeMillis();
				GlobalSettings.sUpdateTimeOfBalance = System.currentTimeMillis();
				// Only balance payment sets RESULT_OK; for an outside channel the caller gets
				// Android's default cancelled result.
				if (mPayChannel == PayChannelItem.balance) {
					toast("支付成功");
					setResult(RESULT_OK);
				} else {
					// The outside payment completes later; the order list shows it as paying.
					toast("订单支付中");
				}
				finish();
			}
		});
		add(task);
	}

	@Click(R.id.trade_cancel)
	protected void onClickCancel() {
		AlertX alert = new AlertX(this);
		alert.setTitle("取消交易");
		alert.setMessage("是否取消当前交易？");
		alert.setListener(new Alert.AlertListener() {

			@Override
			public boolean onOK(Alert alert) {
				// OK starts the cancel request, and Cancel does nothing further.
				cancelOrder();
				return false;
			}

			@Override
			public boolean onCancel(Alert alert) {
				return false;
			}
		});
		alert.show();
	}

	protected void cancelOrder() {
		CancleOrderReqData req = new CancleOrderReqData();
		req.orderId = mExtra.orderId;
		CancleOrderTask task = new CancleOrderTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<CancleOrderReqData>, MHallResponse<CancleOrderResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<CancleOrderReqData>, MHallResponse<CancleOrderResult>> task, Exception e) {
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("取消订单失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<CancleOrderReqData>, MHallResponse<CancleOrderResult>> task,
					MHallResponse<CancleOrderResult> response) {
				// Only the trade stamp changes here, and the screen finishes without RESULT_OK.
				GlobalSettings.sUpdateTimeOfTradePlace = System.currentTimeMillis();
				toast("订单已取消");
				finish();
			}
		});
		add(task);
	}
}

/*
 * Recharges a phone number by a chosen amount in two network steps. recharge() checks the number
 * and the amount, then sends a RechargeTask whose reply gives the order id, kept in mOrderId, and
 * a payment address that opens in WebActivity. Whenever the screen resumes with an order pending
 * and a session, queryOrder() asks for that order's status. A paid order clears mOrderId, stamps
 * the balance time and finishes with RESULT_OK, while an unpaid one stays pending for the next
 * resume.
 */
package com.fenmenix.mhall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.media.PickContactTask;
import cn.ixnovio.app.media.PickContactTask.PickContactListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.ILabelItem;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.WebActivity.WebExtra;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryRechargeOrderTask;
import com.fenmenix.mhall.net.QueryRechargeOrderTask.QueryRechargeOrderReqData;
import com.fenmenix.mhall.net.QueryRechargeOrderTask.QueryRechargeOrderResult;
import com.fenmenix.mhall.net.RechargeTask;
import com.fenmenix.mhall.net.RechargeTask.RechargeReqData;
import com.fenmenix.mhall.net.RechargeTask.RechargeResult;
import com.fenmenix.mhall.net.entity.PayChannel;
import com.fenmenix.mhall.net.entity.PayChannel.PayChannelItem;
import com.fenmenix.mhall.ui.PickDialog;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharges the user's own number, or another number typed twice or picked from the contacts.
 * The payment page of the order opens in WebActivity; back here the order is queried, and a paid
 * order finishes with RESULT_OK.
 */
@SetContentView(R.layout.activity_recharge)
public class RechargeActivity extends PrivateActivity {

	/** Recharge amounts in yuan. */
	protected static final int[] LEVELS = { 10, 20, 30, 50, 100, 200, 300, 500 };

	@FindViewById(R.id.recharge_myself)
	protected TextView mMyselfText;
	@FindViewById(R.id.phone_other)
	protected EditText mPhoneOtherEdit;
	@FindViewById(R.id.phone_other_again)
	protected EditText mPhoneOtherAgainEdit;
	@FindViewById(R.id.recharge_level)
	protected TextView mLevelText;
	@FindViewById(R.id.tip_anchor)
	protected View mTipAnchorView;

	/**
	 * Index into LEVELS of the chosen amount. It is -1 until the user picks one, and recharge()
	 * refuses to send while it is negative.
	 */
	protected int mLevelIndex = -1;
	protected PickContactTask mPickContactTask;
	/** The recharge order waiting for its payment, 0 when none. */
	protected long mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyselfText.setText(GlobalSettings.getUserPhone(this));
		mPickContactTask = new PickContactTask(this, 1005);
		mPickContactTask.setListener(new PickContactListener() {

			@Override
			public void onComplete(String displayName, List<String> phoneNumberList) {
				// Only the contact's first number is used, and every non-digit is stripped, so
				// spaces or dashes vanish. Both fields get the same text, so the twice-typed check
				// in recharge() passes.
				String phone = phoneNumberList.get(0).replaceAll("[^0-9]", "");
				mPhoneOtherEdit.setText(phone);
				mPhoneOtherAgainEdit.setText(phone);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on return from the payment page. mOrderId was set before WebActivity
		// opened, so each return checks the order again until it is paid.
		if (mOrderId != 0 && hasSession()) {
			queryOrder();
		}
	}

	@Click(R.id.contact)
	protected void onClickContact() {
		mPickContactTask.pickContact();
	}

	@Click({ R.id.recharge_level, R.id.tip_anchor })
	protected void onClickLevel() {
		// The items are rebuilt from LEVELS on each open, so an index from the dialog is also an
		// index into LEVELS.
		List<LevelItem> data = new ArrayList<LevelItem>();
		for (int level : LEVELS) {
			LevelItem item = new LevelItem();
			item.amount = level;
			data.add(item);
		}
		PickDialog pickDialog = new PickDialog(this);
		pickDialog.setDataProvider(data);
		pickDialog.setSelectedIndex(mLevelIndex);
		pickDialog.setOnSelectedChangeListener(new OnSelectedChangeListener() {
			@Override
			public void onChanged(View v, int index) {
				mLevelIndex = index;
				mLevelText.setText(LEVELS[index] + "元");
			}
		});
		pickDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The anchor's selected state follows the dialog: it is set when the dialog is
				// shown and cleared on any dismiss.
				mTipAnchorView.setSelected(false);
			}
		});
		pickDialog.showAsDropDown(mTipAnchorView);
		mTipAnchorView.setSelected(true);
	}

	@Click(R.id.ali_pay)
	protected void onClickAliPay() {
		recharge(PayChannelItem.aliwap);
	}

	@Click(R.id.up_pay)
	protected void onClickUpPay() {
		recharge(PayChannelItem.upmp);
	}

	protected void recharge(PayChannelItem channel) {
		// An empty other number recharges the user's own number.
		String target = mPhoneOtherEdit.getText().toString();
		// The second field is compared only when another number is typed, and is ignored when the
		// first field is empty. Lengths other than 11 are refused before the two fields are
		// compared.
		if (target.length() == 0) {
			target = GlobalSettings.getUserPhone(this);
		} else if (target.length() != 11) {
			toast("请输入正确的11位手机号码");
			return;
		} else if (!target.equals(mPhoneOtherAgainEdit.getText().toString())) {
			toast("两次输入的号码不一致");
			return;
		}
		if (mLevelIndex < 0) {
			toast("请选择充值金额");
			return;
		}
		RechargeReqData req = new RechargeReqData();
		req.targetNo = target;
		// The amount is sent in yuan; for example, index 3 sends 50.
		req.amount = LEVELS[mLevelIndex];
		req.payChannel = new PayChannel();
		req.payChannel.setValue(channel);
		RechargeTask task = new RechargeTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<RechargeReqData>, MHallResponse<RechargeResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<RechargeReqData>, MHallResponse<RechargeResult>> task, Exception e) {
				// handle() returns null once it has shown its own message, so the generic failure
				// toast appears only for failures it does not know.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("充值失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<RechargeReqData>, MHallResponse<RechargeResult>> task,
					MHallResponse<RechargeResult> response) {
				// Stored before the page opens so that onResume can query this order after the
				// user comes back.
				mOrderId = response.result.orderId;
				// With no payment address there is no page to open, so the order is checked at
				// once.
				if (AppUtil.isEmpty(response.result.payResult)) {
					queryOrder();
					return;
				}
				WebExtra extra = new WebExtra();
				extra.title = "充值";
				extra.url = response.result.payResult;
				Intent intent = new Intent(getContext(), WebActivity.class);
				extra.putTo(intent);
				startActivity(intent);
			}
		});
		add(task);
	}

	protected void queryOrder() {
		QueryRechargeOrderReqData req = new QueryRechargeOrderReqData();
		req.orderId = mOrderId;
		QueryRechargeOrderTask task = new QueryRechargeOrderTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<QueryRechargeOrderReqData>, MHallResponse<QueryRechargeOrderResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<QueryRechargeOrderReqData>, MHallResponse<QueryRechargeOrderResult>> task, Exception e) {
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("查询充值结果失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<QueryRechargeOrderReqData>, MHallResponse<QueryRechargeOrderResult>> task,
					MHallResponse<QueryRechargeOrderResult> response) {
				if (response.result.orderStatus.intValue() == QueryRechargeOrderResult.RECHARGE_OK) {
					// Cleared so that later resumes stop querying a finished order.
					mOrderId = 0;
					// Stamp that other screens compare with their own load time to notice the
					// balance changed.
					GlobalSettings.sUpdateTimeOfBalance = System.currentTimeMillis();
					toast("充值成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// mOrderId stays set, so the next resume queries the same order again.
					toast("充值尚未完成");
				}
			}
		});
		add(task);
	}

	/**
	 * Item of the pick dialog; its label is the amount followed by the yuan sign, so 30 shows as
	 * "30元".
	 */
	static class LevelItem implements ILabelItem {
		public int amount;

		@Override
		public String getLabel() {
			return amount + "元";
		}
	}
}

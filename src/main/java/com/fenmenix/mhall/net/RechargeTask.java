/*
 * Sends a recharge to account/recharge, using the same request fields as RechargeAccountTask. The
 * result gives a payResult URL and the order's long orderId. That orderId matches the type that
 * QueryRechargeOrderTask takes to look up the order's status.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;

import com.fenmenix.mhall.net.entity.PayChannel;
import com.fenmenix.mhall.util.GlobalSettings;

public class RechargeTask extends MHallTask<RechargeTask.RechargeReqData, RechargeTask.RechargeResult> {
	/**
	 * payChannel is tagged STRING. amount is a primitive int, so it is 0 unless assigned.
	 */
	public static class RechargeReqData implements INoProguard {

		/**
		 * 目标帐号
		 */
		public String targetNo;

		/**
		 * 充值金额
		 */
		public int amount;

		/**
		 * 支付渠道
		 */
		@Primitive(PrimitiveType.STRING)
		public PayChannel payChannel;

	}

	public static class RechargeResult implements INoProguard {

		/**
		 * 充值结果url
		 */
		public String payResult;

		/**
		 * 订单ID，查询订单使用
		 */
		public long orderId;
	}

	@Override
	public void setContext(final Context context) {
		super.setContext(context);
		this.setUrl(GlobalSettings.getServerUrl() + "account/recharge");
	}

	@Override
	protected void debugging(final String level, final String msg) {
		super.debugging(level, msg);
	}

}

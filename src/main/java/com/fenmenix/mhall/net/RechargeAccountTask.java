/*
 * Starts an account recharge at account/rechargeAccount. The request names the target account, the
 * amount and the pay channel. The result returns a billID plus an OrderInfo with the new order's
 * ID, fee and creation time. Here the nested types come before setContext, but the task works the
 * same way as the others.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.net.entity.PayChannel;
import com.fenmenix.mhall.util.GlobalSettings;

public class RechargeAccountTask extends MHallTask<RechargeAccountTask.RechargeAccountReqData, RechargeAccountTask.RechargeAccountResult> {
	/**
	 * payChannel is tagged STRING, so the PayChannel value is marked as a string. amount is an int
	 * with no unit stated here.
	 */
	public static class RechargeAccountReqData implements INoProguard {
		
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
	
	public static class RechargeAccountResult implements INoProguard {

		/**
		 * bill 点充支付所需的ID
		 */
		public String billID;
		
		/**
		 * 订单信息
		 */
		public OrderInfo orderInfo;
		
	}
	
	/**
	 * orderId is a long, the same type QueryRechargeOrderReqData takes. orderCreateTime is a
	 * DateTime tagged LONG.
	 */
	public static class OrderInfo implements INoProguard {
		/**
		 * 订单ID
		 */
		public long orderId;

		/**
		 * 订单费用
		 */
		public double orderFee;

		/**
		 * 订单创建时间
		 */
		@Primitive(PrimitiveType.LONG)
		public DateTime orderCreateTime;
	}

	@Override
	public void setContext(final Context context) {
		super.setContext(context);
		this.setUrl(GlobalSettings.getServerUrl() + "account/rechargeAccount");
	}
	
	@Override
	protected void debugging(final String level, final String msg) {
	    super.debugging(level, msg);
	}

}

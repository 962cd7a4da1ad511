/*
 * Looks up a recharge order's status by its ID. setContext aims the task at
 * account/queryRechargeOrder, the request carries the long orderId, and the result carries the
 * status in an IntItem.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.io.serial.primitive.IntItem;

import com.fenmenix.mhall.util.GlobalSettings;

/**
 * 根据订单编号查询充值订单状态
 */
public class QueryRechargeOrderTask extends MHallTask<QueryRechargeOrderTask.QueryRechargeOrderReqData, QueryRechargeOrderTask.QueryRechargeOrderResult> {
	
	@Override
	public void setContext(final Context context) {
		super.setContext(context);
		this.setUrl(GlobalSettings.getServerUrl() + "account/queryRechargeOrder");
	}
	
	@Override
	protected void debugging(final String level, final String msg) {
	    super.debugging(level, msg);
	}
	
	public static class QueryRechargeOrderReqData implements INoProguard {
		public long orderId;
	}
	
	public static class QueryRechargeOrderResult implements INoProguard {
		
		/**
		 * orderStatus value meaning the recharge succeeded; no other status value is named here.
		 */
		public static final int RECHARGE_OK = 32;
		
		/**
		 * orderStatus starts as an empty IntItem rather than null, and is tagged with the
		 * STRING_INT primitive type.
		 */
		@Primitive(PrimitiveType.STRING_INT)
		public IntItem orderStatus = new IntItem();
	}
	
}

/*
 * Buys one product by proId through order/buyProduct; the reply describes the order, its prices,
 * the balances and the trade and expiry times. setContext appends the relative path straight onto
 * the server URL, so that URL must end in a slash for the two to join.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

public class BuyProductTask extends
		MHallTask<BuyProductTask.BuyProductReqData, BuyProductTask.BuyProductResult> {

	public static class BuyProductReqData implements INoProguard {

		/**
		 * eg:{"proId":1}
		 */
		public long proId;

	}

	public static class BuyProductResult implements INoProguard {

		/**
		 * eg:{"orderId":111,"totalPrice":1.0,"commBalance":1.0,"uaBalance":1.0,"
		 * sellPhoneno"
		 * :"158*****385","proUnitPrice":1.0,"proMbType":"gprs","proAmount"
		 * :1,"proTradeTime"
		 * :"2014-03-12 15:55","proExpireTime":"2014-06-12 15:55"}
		 */

		public long orderId;
		public double totalPrice;
		public double commBalance;
		public double uaBalance;
		public String sellPhoneno;
		public double proUnitPrice;
		/**
		 * Holds "gprs" until the reply sets it.
		 */
		public String proMbType = "gprs";
		public int proAmount;
		@Primitive(PrimitiveType.LONG)
		public DateTime proTradeTime;
		@Primitive(PrimitiveType.LONG)
		public DateTime proExpireTime;

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "order/buyProduct");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}

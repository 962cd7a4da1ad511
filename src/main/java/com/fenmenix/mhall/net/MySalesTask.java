/*
 * Pages through the user's sales listings: MySalesReqData sends an optional id plus pageNo and
 * pageSize to market/mySales, and each SellOrderInfo in mySale describes one listing with status,
 * type, price, buyer and three timestamps.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class MySalesTask extends MHallTask<MySalesTask.MySalesReqData, MySalesTask.MySalesResult> {

	public static class MySalesReqData implements INoProguard {
		/**
		 * id is boxed and may stay null; pageNo starts at 1 and pageSize at 20, so an untouched
		 * request asks for the first 20 entries.
		 */
		public Long id;
		public int pageNo = 1;
		public int pageSize = 20;
	}

	public static class MySalesResult implements INoProguard {
		public ArrayList<SellOrderInfo> mySale;
	}

	public static class SellOrderInfo implements INoProguard {
		/**
		 * Status codes for mbStatus; the values are not contiguous, so test them by equality,
		 * never by range.
		 */
		public static final int ORDER_STATUS_OFF_SHELF = 0;
		public static final int ORDER_STATUS_DAISHOU = 1;
		public static final int ORDER_STATUS_OUTM = 4;
		public static final int ORDER_STATUS_CANCEL = 5;
		public static final int ORDER_STATUS_HASCUT = 6;

		public static final int ORDER_STATUS_SELL_OUT = 19;
		public static final int ORDER_STATUS_SELL_OUTT = 49;
		public static final int ORDER_STATUS_SELL_OUTS = 32;
		public static final int ORDER_STATUS_WAIT_PAY = 16;
		public static final int ORDER_STATUS_PAYING = 17;

		public int amount;
		/**
		 * A new entry reads as ORDER_STATUS_OFF_SHELF with type gprs until the reply sets them.
		 */
		public int mbStatus = ORDER_STATUS_OFF_SHELF;
		public String mbType = "gprs";
		public String buyer;
		public double sellPrice;
		public long prodId;
		public Long orderId;

		@Primitive(PrimitiveType.LONG)
		public DateTime sellTime;
		@Primitive(PrimitiveType.LONG)
		public DateTime expireTime;
		@Primitive(PrimitiveType.LONG)
		public DateTime validTime;

		@Override
		public boolean equals(Object o) {
			if (o instanceof SellOrderInfo) {
				SellOrderInfo info = (SellOrderInfo) o;
				// Two entries are equal whenever prodId matches, whatever their other fields, so
				// lists and sets treat them as one listing.
				return prodId == info.prodId;
			}
			return super.equals(o);
		}

		@Override
		public int hashCode() {
			// Casting keeps the low 32 bits of prodId; equal prodId always gives equal hashes,
			// which is what equals requires.
			return (int) prodId;
		}
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "market/mySales");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}

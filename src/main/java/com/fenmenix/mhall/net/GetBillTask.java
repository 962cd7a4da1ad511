/*
 * Requests one month's bill from bill/getBill. The result holds two dates, that month's breakdown
 * and a list of recent monthly totals. The breakdown sits at result.detail.outcome, whose named
 * parts are each a BillItem. A BillItem can hold further BillItems in detail, so the parts form a
 * tree of any depth.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetBillTask extends MHallTask<GetBillTask.GetBillReqData, GetBillTask.GetBillResult> {
	public static class GetBillReqData implements INoProguard {
		/** yyyyMM 如果未传入 后台会传入本月份 */
		public String yearMonth;
	}

	public static class GetBillResult implements INoProguard {
		/** 用来判断是否可以修改专属资费 如果大于5号 就不能修改 */
		@Primitive(PrimitiveType.LONG)
		public DateTime actDate;
		/** 当前日期（YYYYMMdd格式），可以用来当一月的账单数据 */
		@Primitive(PrimitiveType.LONG)
		public DateTime sysDate;
		/** 可能有的信息 */
		public BillInfo detail;
		/** 数据库查询的最近6个月的账单费用数组 */
		public ArrayList<MonthBillInfo> dateFeeList;
	}

	/**
	 * Adds one level between the result and the outcome, so reading a category goes through
	 * detail.outcome, and either of the two may be null.
	 */
	public static class BillInfo implements INoProguard {
		public BillOutcome outcome;
	}

	public static class BillOutcome implements INoProguard {
		/** 账单费用 */
		public double amount;
		/** 基本费用 */
		public BillItem base;
		/** 通信费 */
		public BillItem tele;
		/** gprs费用(gprs费用) */
		public BillItem gprs;
		/** 蓝霸卡费 */
		public BillItem card;
		/** 增值费用 */
		public BillItem added;
		/**
		 * 减免费用 含有 title(String类型，减免的款项) feename(InfoValue[]类型， 减免的名称) discount(String类型
		 * *开始结束日期)
		 */
		public BillItem reduce;
		/** 折扣信息 含有 title(减免前费用) amount(减免后费用) detail(InfoValue[]类型) */
		public BillItem discount;
		/** 其他费用 含有 title(其他款项) amount(其他费用) detail(InfoValue[]类型 其他费用必有下级) */
		public BillItem other;
	}

	/**
	 * A recursive node: amount is boxed and detail may be absent, so a walk such as
	 * outcome.other.detail.get(0).amount has to check each level.
	 */
	public static class BillItem implements INoProguard {
		public String title;
		public Double amount;
		public ArrayList<BillItem> detail;
	}

	public static class MonthBillInfo implements INoProguard {
		/** 账单月 */
		public String yearMonth;
		/** 账单费用 */
		public Double fee;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "bill/getBill");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}

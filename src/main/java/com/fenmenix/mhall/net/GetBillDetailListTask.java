package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetBillDetailListTask extends
		MHallTask<GetBillDetailListTask.GetBillDetailListReqData, GetBillDetailListTask.GetBillDetailListResult> {
	/**
	 * billType should be one of the three BILL_TYPE constants.
	 */
	public static class GetBillDetailListReqData implements INoProguard {
		/** 上网流量 */
		public static final String BILL_TYPE_GPRS = "gprs";
		/** 通话详单 */
		public static final String BILL_TYPE_CALL = "tele";
		/** 短信详单 */
		public static final String BILL_TYPE_SMS = "sms";

		/** "tele" OR "gprs" OR "sms" 默认为 "tele" */
		public String billType = BILL_TYPE_CALL;

		/** yyyyMM 如果未传入 后台会传入上一个月份 */
		public String yearMonth;

		/** 默认为1 */
		public int page = 1;

		/** 默认为20 */
		public int pageSize = 20;
	}

	/**
	 * Both sums are boxed and stay null when the server omits them.
	 */
	public static class GetBillDetailListResult implements INoProguard {
		/** 总流量 */
		public Double sumGprs;
		/** 总花费 */
		public Double sumFee;
		/** 可能有的信息 */
		public ArrayList<BillDetailInfo> list;
	}

	/**
	 * How to read call_type and duration depends on the billType requested. The CALL_TYPE
	 * constants fit only "tele" rows, so compare against them only for that type.
	 */
	public static class BillDetailInfo implements INoProguard {
		/** 主叫 */
		public static final int CALL_TYPR_OUT = 1;
		/** 被叫 */
		public static final int CALL_TYPE_IN = 2;
		/** 呼叫转移 */
		public static final int CALL_TYPE_HUZHUAN = 3;

		/** 上网详单GPRS才有流量 */
		public Double resource_consume;
		/** 资源使用量，占用资源地一共有多少流量，如果是蓝霸就是蓝霸池中的流量，如果是非蓝霸则是个人持有的流量 */
		public Double share_consume;
		/**
		 * for tele 1 主叫 2 被叫 3 呼叫转移 for gprs 通信类型，1：无线网，2：WiFi，3：被入侵手机 for sms
		 * 通信类型 1为发出去的短信，-1为收到的短信
		 */
		public int call_type;
		/** for tele 代表时长，for sms 也代表短信条数 */
		public int duration;
		/** 账单时间 */
		@Primitive(PrimitiveType.LONG)
		public DateTime time;
		/** 对方号码 */
		public String opp_phoneno;
		/** 呼叫地可能会有 */
		public String call_area;
		/** 费用可能会有 */
		public double fee;
		/** 账单名称 */
		public String fee_name;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "bill/getBillDetailList");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}

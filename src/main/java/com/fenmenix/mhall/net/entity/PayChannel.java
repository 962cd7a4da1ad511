/*
 * Integer payment-channel code with its enum and a Chinese display label. Codes 0 to 3 map to
 * balance, data bank, Alipay and UnionPay.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.io.serial.primitive.EnumItem;

/**
 * 支付渠道
 */
public class PayChannel extends EnumItem<PayChannel.PayChannelItem> {

	@Override
	public int intValue() {
		// An unset value reports 0, the commbal code.
		return mValue == null ? 0
				: toEnum().mValue;
	}

	@Override
	public PayChannelItem valueOf(int value) {
		PayChannelItem ret;
		// Unknown codes fall back to commbal, so 7 becomes commbal.
		switch (value) {
		case 0:
			ret = PayChannelItem.commbal;
			break;
		case 1:
			ret = PayChannelItem.balance;
			break;
		case 2:
			ret = PayChannelItem.aliwap;
			break;
		case 3:
			ret = PayChannelItem.upmp;
			break;
		default:
			ret = PayChannelItem.commbal;
			break;
		}
		return ret;
	}

	/**
	 * 0=余额
	  * 1=流量银行
	  * 2=支付宝
	  * 3=银联
	 */
	public String format() {
		String ret = "";
		// An unset value formats as an empty string.
		if (mValue == null) {
			return ret;
		}
		switch (toEnum()) {
		case commbal:
			ret = "余额";
			break;
		case balance:
			ret = "流量银行";
			break;
		case aliwap:
			ret = "支付宝";
			break;
		case upmp:
			ret = "银联";
			break;
		}
		return ret;
	}

	
	public static enum PayChannelItem {
		/** 0=余额 */
		commbal(0),
		/** 1=流量银行 */
		balance(1),
		/** 2=支付宝 */
		aliwap(2),
		/** 3=银联 */
		upmp(3);

		protected int mValue;

		private PayChannelItem(int value) {
			this.mValue = value;
		}
	}
}

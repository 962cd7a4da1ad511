/*
 * Status and balance of the user's 百宝箱 account. baBalance is a boxed Double, so it stays null when
 * the field is missing.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.io.serial.primitive.IntItem;

public class BaAcct implements INoProguard {
	/**
	 * Values compared against baStatus.
	 */
	public static final int BA_STATUS_NORMAL = 0; // 正常
	public static final int BA_STATUS_BLACKLIST = 1; // 黑名单
	/**
	 * 百宝箱状态
	 * 可选值：
	 * 	0	正常
	 * 	1	黑名单
	 * 	
	 * param_name:ba_status datatype:string
	 * (pivot)
	 */
	@Primitive(PrimitiveType.STRING_INT)
	public IntItem baStatus = new IntItem();
	/**
	 * 百宝箱账户余额
	 * 单位元，两位小数
	 * param_name:ba_balance datatype:decimal
	 */
	public Double baBalance;
}

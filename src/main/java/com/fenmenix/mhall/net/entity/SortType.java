/*
 * Integer sort-order code with its enum and a Chinese display label. In each code the tens digit
 * picks the key (1 unit price, 2 total price, 3 amount) and the units digit the direction (0
 * descending, 1 ascending).
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.io.serial.primitive.EnumItem;

/**
 * 排序类型
 */
public class SortType extends EnumItem<SortType.SortTypeItem> {

	@Override
	public int intValue() {
		// An unset value reports 0, which no sort code uses.
		return mValue == null ? 0
				: toEnum().mValue;
	}

	@Override
	public SortTypeItem valueOf(int value) {
		// Unlike the other code classes, an unknown code such as 12 yields null rather than a
		// default.
		SortTypeItem ret = null;
		switch (value) {
		case 10:
			ret = SortTypeItem.UNITPRICEDES;
			break;
		case 11:
			ret = SortTypeItem.UNITPRICEASC;
			break;
		case 20:
			ret = SortTypeItem.TOTALPEICEDES;
			break;
		case 21:
			ret = SortTypeItem.TOTALPRICEASC;
			break;
		case 30:
			ret = SortTypeItem.SOURCEAMOUNTDES;
			break;
		case 31:
			ret = SortTypeItem.SOURCEAMOUNTASC;
			break;
		}
		return ret;
	}

	/**
	 * <br>10 单价从高到低排序
<br> 11 单价从低到高排序 
<br> 20 总价从高到低排序 
<br> 21 总价从低到高排序 
<br> 30 资源量从高到低排序 
<br> 31 资源量从低到高排序
	 */
	public String format() {
		String ret = "";
		// An unset value formats as an empty string.
		if (mValue == null) {
			return ret;
		}
		switch (toEnum()) {
		case UNITPRICEDES:
			ret = "单价从高到底排序";
			break;
		case UNITPRICEASC:
			ret = "单价从低到高排序";
			break;
		case TOTALPEICEDES:
			ret = "总价从高到底排序";
			break;
		case TOTALPRICEASC:
			ret = "总价从低到高排序";
			break;
		case SOURCEAMOUNTDES:
			ret = "资源量从高到低排序";
			break;
		case SOURCEAMOUNTASC:
			ret = "资源量从低到高排序";
			break;
		}
		return ret;
	}

	/**
	 * For example, 21 is total price in ascending order.
	 */
	public static enum SortTypeItem {
		/** 单价从高到低排序 */
		UNITPRICEDES(10),
		/** 单价从低到高排序 */
		UNITPRICEASC(11),
		/** 总价从高到低排序 */
		TOTALPEICEDES(20),
		/** 总价从低到高排序 */
		TOTALPRICEASC(21),
		/** 资源量从高到低排序 */
		SOURCEAMOUNTDES(30),
		/** 资源量从低到高排序 */
		SOURCEAMOUNTASC(31);

		protected int mValue;

		private SortTypeItem(int value) {
			this.mValue = value;
		}
	}

}

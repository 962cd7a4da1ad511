/*
 * Integer certificate-type code with its enum and a Chinese display label. Codes 0 to 5 map
 * one-to-one onto CertTypeItem.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.io.serial.primitive.EnumItem;

/**
 * 证件表示
 */
public class CertType extends EnumItem<CertType.CertTypeItem> {

	@Override
	public int intValue() {
		// An unset value reports 0, the same code as IDCARD.
		return mValue == null ? 0
				: toEnum().mValue;
	}

	@Override
	public CertTypeItem valueOf(int value) {
		CertTypeItem ret;
		// Unknown codes fall back to IDCARD, so 9 becomes IDCARD, not null.
		switch (value) {
		case 0:
			ret = CertTypeItem.IDCARD;
			break;
		case 1:
			ret = CertTypeItem.HKIDCARD;
			break;
		case 2:
			ret = CertTypeItem.POLICEPAPER;
			break;
		case 3:
			ret = CertTypeItem.TAIBAOZHENG;
			break;
		case 4:
			ret = CertTypeItem.PASSPORT;
			break;
		case 5:
			ret = CertTypeItem.PLA;
			break;
		default:
			ret = CertTypeItem.IDCARD;
			break;
		}
		return ret;
	}

	/**
	 * <br>0 身份证
<br>1 港澳居民来往内地通行证
<br>2 武装警察身份证件
<br>3 台湾居民来往大陆通行证
<br>4 护照（仅限外籍人士)
<br>5 军官证
	 */
	public String format() {
		String ret = "";
		// An unset value formats as an empty string instead of a label.
		if (mValue == null) {
			return ret;
		}
		switch (toEnum()) {
		case IDCARD:
			ret = "身份证";
			break;
		case HKIDCARD:
			ret = "港澳居民来往内地通行证";
			break;
		case POLICEPAPER:
			ret = "武装警察身份证件";
			break;
		case TAIBAOZHENG:
			ret = "台湾居民来往大陆通行证";
			break;
		case PASSPORT:
			ret = "护照（仅限外籍人士)";
			break;
		case PLA:
			ret = "军官证";
			break;
		}
		return ret;
	}

	/**
	 * 证件类型
	 */
	public static enum CertTypeItem {
		/** 身份证 */
		IDCARD(0),
		/** 港澳居民来往内地通行证 */
		HKIDCARD(1),
		/** 武装警察身份证件 */
		POLICEPAPER(2),
		/** 台湾居民来往大陆通行证 */
		TAIBAOZHENG(3),
		/** 护照（仅限外籍人士） */
		PASSPORT(4),
		/** 军官证 */
		PLA(5);

		/**
		 * Wire code that intValue returns for this constant.
		 */
		protected int mValue;

		private CertTypeItem(int value) {
			this.mValue = value;
		}
	}

}

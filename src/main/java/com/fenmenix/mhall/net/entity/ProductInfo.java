/*
 * One purchasable product: type, prices in yuan, id, amount in MB, expiry time read from a long,
 * and phone number.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

/**
 * 产品实体
 */
public class ProductInfo implements INoProguard {

	/**
	 * Two products are equal when their prodIds match, whatever their prices or amounts.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof ProductInfo) {
			ProductInfo info = (ProductInfo) o;
			ret = (this.prodId == info.prodId);
		} else {
			// Any non-ProductInfo, including null, falls back to identity comparison and so is
			// never equal.
			ret = super.equals(o);
		}
		return ret;
	}
	
	/**
	 * 产品类型
	 * 
	 * param_name:pro_mb_type datatype:string
	 */
	public String prodType = "gprs";
	/**
	 * 产品原价，元，保留两个小数点 param_nmae:total_price datatype:number
	 */
	public double totalPrice;
	/**
	 * 标准单价，元，保留两个小数点 param_name:unit_price datatype:number(pivot)
	 */
	public double price;
	/**
	 * 产品ID
	 * param_name:prod_id datatype:long(pivot)
	 */
	public long prodId;
	/**
	 * 产品资源量，number是MB的数量 param_name:amount datatype:number(pivot)
	 */
	public int amount;
	/**
	 * 产品失效时间 param_name:expire_time datatype:string
	 */
	@Primitive(PrimitiveType.LONG)
	public DateTime expireTime;
	/**
	 * 号码 param_name:phone_no datatype:array[1.11]
	 */
	public String phoneNo;
}

/*
 * One resource record. It covers both plain resources, through resourceId and leftResource, and
 * data-bank products, through resourceid, leftresource, capital and interest. The two kinds differ
 * only by letter case in the field names, and the times are read from long values.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

/**
 * 资源
 */
public class ResourceInfo implements INoProguard {

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof ResourceInfo) {
			ResourceInfo info = (ResourceInfo) o;
			// Both ID fields must match; resourceid and resourceId are separate fields that differ
			// only by case.
			ret = (this.resourceid == info.resourceid && this.resourceId == info.resourceId);
		} else {
			ret = super.equals(o);
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// XOR of the two IDs cut down to an int, so ids 5 and 3 give 6. Equal objects share both
		// IDs and therefore the same hash.
		return (int) (resourceid ^ resourceId);
	}
	
	/**
	 * 资源剩余量，若为闲时资源则单位为分钟，若为流量为MB
	 * param_name:left_resource datatype:decimal
	 */
	public double leftResource;
	/**
	 * 资源起始时间
	 */
	@Primitive(PrimitiveType.LONG)
	public DateTime startTime;
	/**
	 * 资源结束时间
	 */
	@Primitive(PrimitiveType.LONG)
	public DateTime endTime;
	/**
	 * 资源ID
	 * param_name:resource_id datatype:long
	 */
	public long resourceId;
	/**
	 * 剩余流量，若为流量银行，则单位为M
	 */
	public double leftresource;
	/**
	 * 资源过期时间 
	 */
	@Primitive(PrimitiveType.LONG)
	public DateTime expTime;
	/**
	 * 流量银行产品资源ID
	 */
	public long resourceid;
	/**
	 * 本金
	 */
	public double capital;
	/**
	 * 利息
	 */
	public double interest;
	/**
	 * 资源类型，若为闲时则为xianshi，若为流量则为gprs，默认值gprs
	 */
	public String resourcetype = "gprs";
	/**
	 * 产品ID
	 * param_name:prod_id datatype:long(pivot)
	 */
	public long prodId;
	/**
	 * 资源生效时间
	 */
	@Primitive(PrimitiveType.LONG)
	public DateTime efftime;
	/**
	 * 实时订单张数
	 */
	public int orderNum;
	/**
	 * 单价
	 */
	public double unitPrice;
	/**
	 * 用户ID，将对应的值返回
	 * param_name:account_id datatype:long
	 */
	public long accountId;
	/**
	 * 流量银行产品资源失效时间
	 */
	@Primitive(PrimitiveType.LONG)
	public DateTime expiretime;
	
}

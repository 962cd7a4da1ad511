/*
 * One order record: type, counterpart, resource amount in MB, fee in yuan, id, status code and
 * timestamps. Both times are read from long values.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

/**
 * 订单
 */
public class OrderInfo implements INoProguard {

	/**
	 * Two orders are equal when their orderIds match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof OrderInfo) {
			OrderInfo info = (OrderInfo) o;
			ret = (this.orderId == info.orderId);
		} else {
			// Any non-OrderInfo, including null, falls back to identity comparison and so is never
			// equal.
			ret = super.equals(o);
		}
		return ret;
	}

	// 交易类型
	public String orderType = "purchase";
	// 交易类型,流量提速：gprs
	public String proMbType = "gprs";
	// 用户ID，将对应的值返回
	public long accountId;
	// 对方号码
	public String proInsName;
	// 资源量(MB)
	public int proResAmount;
	// 交易金额CNY,元
	public double orderFee;
	// 订单ID
	public long orderId;
	// 订单状态
	public int orderStatus;
	/*
	 * 可选值： 16 待支付 17 支付中 32 已受理 49 订单已接收 64 订单已取消-等待关闭 65 订单超时-等待关闭 128
	 * 订单已关闭（包括失败订单）
	 */
	public static final int ORDER_STATUS_PENDING = 16; // 待支付
	/**
	 * Values compared against orderStatus.
	 */
	public static final int ORDER_STATUS_PAYING = 17; // 支付中
	public static final int ORDER_STATUS_ACCEPTED = 32; // 已受理
	public static final int ORDER_STATUS_RECEPTION = 49; // 订单已接收
	public static final int ORDER_STATUS_PAY_SUCCESS = 19; // 订单支付成功
	public static final int ORDER_STATUS_CANCEL = 64; // 订单已取消-等待关闭
	public static final int ORDER_STATUS_TIMEOUT_CL = 65; // 订单超时-等待关闭
	public static final int ORDER_STATUS_CLOSED = 128; // 订单已关闭（包括失败订单）
	public static final int ORDER_STATUS_CANCEL_FINISH = 97; // 订单已取消
	// 交易时间戳
	@Primitive(PrimitiveType.LONG)
	public DateTime orderCreateTime;
	// 最后更新时间
	@Primitive(PrimitiveType.LONG)
	public DateTime orderUpdateTime;
}

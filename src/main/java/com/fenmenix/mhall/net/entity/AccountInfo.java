/*
 * Plain field holder for one account summary as returned by the server: money amounts in yuan,
 * data and SMS amounts and their limits, status codes, and the current and next month packages.
 * Several limit and usage fields are only filled for a main card, and the SMS fields only for
 * campus-network users. Nothing here checks values; both month packages may be null.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Format;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import java.util.ArrayList;

/**
 * Field names are the keys the serializer maps; it has no behaviour beyond its defaults, phoneType
 * 0 and cardType 0.
 */
public class AccountInfo implements INoProguard {
	// 零余额、流量银行剩余流量或临时流量包剩余流量（单位M）
	public double leftGprs;
	public static class BalanceInfo {
		// 余额或流量银行余额
		public double amt;
		// 余额或流量银行产品对应的产品ID
		public String productid;
		// 余额或流量银行产品对应的资源ID
		public long boxid;
		// 余额或流量银行产品对应的账户ID
		public long balanceid;
		// 余额或流量银行产品的生效日
		@Primitive(PrimitiveType.STRING)
		@Format(value="yyyy年MM月dd日")
		public DateTime efftime;
		// 余额或流量银行产品的失效日
		@Primitive(PrimitiveType.STRING)
		@Format(value="yyyy年MM月dd日")
		public DateTime expiretime;
	}
	// 当前可用储蓄金额，元，
	public double balance;
	// 当前可用零余额剩余金额，元，
	public double leftTel;
	// 当前可用流量银行剩余金额，元
	public double nowAvalivaleUsedBalance;
	/**
	 * 可用储蓄产品列表 <br/>
	 * 当nowAvalivaleUsedBlance>0，输出可用储蓄产品列表。<br/>
	 * param_name:type datatype:array 
	 */
	public ArrayList<BalanceInfo> nowAvalivaleUsedBalanceInfos;
	// 2/6月消费金额，元，
	public double consume;
	// 当前积分
	public int score;
	// 欠费金额（单位为元）
	public double unpay;
	/*  
	 *   * 可选值:   
	   * 0 普通用户   
	   * 1 校园网用户   
	   * 10 企业用户
	*/
	public int phoneType = 0; 
	/* 
	 *   * 可选值:   
	   * 0 主卡   
	   * 11 副卡   
	   * 
	  */
	public int cardType = 0;
	// 可选值：0 创建中，1 正常，2 停机
	public int phoneStatus;
	// 最大流量bank值，当cardType为主卡时，将值返回
		public double maxGprs;
		// 已用流量，当cardType为主卡时，将值返回
		public double usedGprs;
		// 零余额总额，当cardType为主卡时，将值返回
		public double maxTel;
		// 已用零余额，当cardType为主卡时，将值返回
		public double usedTel;
	// 最大短信值(单位M)，当cardType为主卡时且phoneType为校园网用户时，将值返回
	public int maxSms;
	// 已用短信值(单位M)，当cardType为主卡时且phoneType为校园网用户时，将值返回
	public int usedSms;
	// 剩余短信值，当cardType为主卡时且phoneType为校园网用户时，将值返回
	public int leftSms;
	
	// 当月套餐包，可能为空
	public MonthPackage curMonthPackage;
	
	// 下月套餐包，可能为空
	public MonthPackage nextMonthPackage;
}

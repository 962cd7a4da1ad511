/*
 * Plain data holder for a user's profile: agent, name, avatar, blacklist flag, phone, level, ID
 * document, address, area, customer type and contact phone. It also holds activation and
 * network-join timestamps.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Format;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

public class UserInfo implements INoProguard{

	public String connpers;				//代理商
	public String nickName;				//用户姓名
	public String headImage;			//用户头像
	public boolean blackUser;			//是否黑名单用户true:是，false:否
	public String phoneNo;				//手机号码
	public String custLevel;			//用户等级
	public String certID;				//证件号码
	public String certType;				//证件类型
	public String address;				//通信地址
	public String area;					//归属地市
	/**
	 * Both timestamps are marked with the yyyy-MM-dd HH:mm:ss pattern and the STRING primitive
	 * type.
	 */
	@Format("yyyy-MM-dd HH:mm:ss")
	@Primitive(PrimitiveType.STRING)
	public DateTime actTime;				//激活时间
	@Format("yyyy-MM-dd HH:mm:ss")
	@Primitive(PrimitiveType.STRING)
	public DateTime netTime;				//入网时间
	public String custType;				//客户类型
	public String contactPhone;			//联系电话
	
}

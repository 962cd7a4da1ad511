/*
 * Month package entry referenced by AccountInfo; a plain field holder.
 */
package com.fenmenix.mhall.net.entity;

import cn.ixnovio.core.INoProguard;

public class MonthPackage implements INoProguard {
	public long id;
	public int type;// 套餐类型
	public double total;
	public double fee;
}

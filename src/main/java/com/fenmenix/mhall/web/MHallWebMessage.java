/*
 * Carries one web page request and its reply. name and id identify the message, data holds the
 * typed arguments, callbacker signals that a reply is wanted, and a dispatcher fills in result.
 */
package com.fenmenix.mhall.web;

import cn.ixnovio.app.ui.web.WebMessageState;
import cn.ixnovio.core.INoProguard;

/**
 * web执行结果跟数据
 * 
 * @param <DATA>
 *            参数
 * @param <RESULT>
 *            结果
 */
public class MHallWebMessage<DATA extends MHallWebMessage.MHallWebMessageData, RESULT extends MHallWebMessage.MHallWebMessageResult>
		implements INoProguard {

	public String name;
	/**
	 * 参数
	 */
	public DATA data;

	/**
	 * 回调服务可能会用到，在进行Web之间的通信的时候，需要知道消息是哪一个
	 */
	public Integer id;

	/**
	 * Dispatchers build and send a result only when this is non-null.
	 */
	public String callbacker;

	/**
	 * 执行结果<br>
	 * 作为返回结果使用
	 */
	public RESULT result;

	/**
	 * html5执行的参数
	 * 
	 */
	public static class MHallWebMessageData implements INoProguard {
	}

	/**
	 * 执行结果
	 * 
	 */
	public static class MHallWebMessageResult implements INoProguard {
		/**
		 * Starts as invalid; dispatchers set complete or error before replying.
		 */
		public WebMessageState state = WebMessageState.invalid;
	}

}

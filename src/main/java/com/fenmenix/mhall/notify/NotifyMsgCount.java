/*
 * Holds one message count, which stays at -1 until it is assigned.
 */
package com.fenmenix.mhall.notify;

public class NotifyMsgCount {
	public int count = -1;
}

package com.briberix.config;

/**
 * 解析事件数据
 *
 */
public class EventData {
	/**
	 * 事件
	 */
	public String Event;
	/**
	 * 数据
	 */
	public Object Data;
}

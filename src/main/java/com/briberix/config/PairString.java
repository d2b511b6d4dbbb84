package com.briberix.config;

/**
 * 实体类，解析服务器返回的配置json数据专用实体类
 *
 */
public class PairString {
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 对应的名字的值
	 */
	public String value;
}

/*
 * AsyncHttpUtil treats any BaseBean result as an error, reported when errorName is set.
 */
package com.android.mycommons.httpengine.entity;

/**
 * 请求出错时返回的结果。
 * */
public class BaseBean {
	
	public int errorCode = -1;// 错误码
	public String errorName = null;// 错误信息
		
	public BaseBean(int errorCode,String errorName){
		this.errorCode = errorCode;
		this.errorName = errorName;
	}
}

/*
 * Wraps account data. ret starts at -1, retInfo starts as "", and result starts non-null.
 */
package com.fenvirio.ps.android.bean;

/**查询账户信息,返回值
 *
 */
public class UserInfo {

	public int ret =-1;
	public String retInfo="";
	public resultData result =new resultData();

}

/*
 * Groups eight list-holding sections; the first five start as objects whose lists are empty
 * ArrayLists, so reading them needs no null check.
 */
package com.fenvirio.ps.android.bean.common;

public class CommonResult {
	public WifiInfoCls wifiInfoPager = new WifiInfoCls();//无线网络数据
	public WeatherInfoCls weatherInfoPager = new WeatherInfoCls();//查询用户天气
	public ResourceInfoCls terminalResourceInfoPager = new ResourceInfoCls();//配置数据
	public MessageInfoCls terminalMessageInfoPager = new MessageInfoCls();//首页默认消息数据
	public ParamReleaseInfoPagerCls paramReleaseInfoPager = new ParamReleaseInfoPagerCls();//配置软件数据
	/**
	 * Unlike the five above, this section and the two below leave their list null until assigned.
	 */
	public QueryTypePagerCls queryTypePager = new QueryTypePagerCls();
	public TimesLabelPagerCls timesLabelPager = new TimesLabelPagerCls();//标签数据
	public layoutLabelPagerCls layoutLabelPager = new layoutLabelPagerCls();//标签数据
	
}

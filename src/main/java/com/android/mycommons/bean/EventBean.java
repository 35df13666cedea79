/*
 * Pairs an action string with an integer value, both in public mutable fields.
 */
package com.android.mycommons.bean;

public class EventBean {
	public String eventAction;
	public int eventValue;
	public EventBean(String eventAction,int eventValue){
		this.eventAction = eventAction;
		this.eventValue = eventValue;
	}
}

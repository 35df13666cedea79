/*
 * Holds one integer task-id constant; AsyncHttpUtil keys callbacks and caches by task id.
 */
package com.android.mycommons.httpengine.constant;

public class HttpTaskIdContants {

	public static final int TASK_GET_RECOMMEND_DATA_ID = 4003;

}

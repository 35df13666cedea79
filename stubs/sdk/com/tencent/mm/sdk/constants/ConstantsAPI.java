// Stand-in for the WeChat SDK's ConstantsAPI: only the command type the app compares.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}

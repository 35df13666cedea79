// Stand-in for the WeChat SDK's BaseResp: error code (0 done, -1 failed, -2 cancelled) and command type.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}

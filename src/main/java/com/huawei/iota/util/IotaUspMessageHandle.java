/*
 * Adapts a native bundle walk to IotaMessage: each typed value visited is added to the wrapped
 * message under the same tag and index, and the msg argument is not used.
 */
package com.huawei.iota.util;

import com.huawei.usp.UspBundle;

public class IotaUspMessageHandle implements UspBundle.GetRunner {

	private IotaMessage mIotaMsg = null;

	public IotaUspMessageHandle(IotaMessage msg) {
		this.mIotaMsg = msg;
	}

	public int doUint(Object msg, int tag, int idx, int i) {
		return mIotaMsg.addUint(tag, idx, i);
	}

	public int doUllong(Object msg, int tag, int idx, long lo) {
		return mIotaMsg.addLong(tag, idx, lo);
	}

	public int doString(Object msg, int tag, int idx, String s) {
		return mIotaMsg.addString(tag, idx, s);
	}

	public int doByteArray(Object msg, int tag, int idx, byte[] bsdata) {
		return mIotaMsg.addByteArray(tag, idx, bsdata);
	}

	/**
	 * Handles and nested bundles are not copied; both callbacks just return 0.
	 */
	public int doHandle(Object msg, int tag, int idx, long h) {
		return 0;
	}

	public int doBundle(Object msg, int tag, int idx, UspBundle b) {
		return 0;
	}

}

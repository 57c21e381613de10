/*
 * A stand-in for the BXPay billing SDK, which can't be had here: no payment is made, so every
 * pay answers "fail" (unpaid). Only a test's own call to setTestAnswer gives another answer.
 */
package com.bx.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BXPay {

	public interface PayCallback {
		void pay(Map<String, String> resultInfo);
	}

	private static String testAnswer = "fail";

	public BXPay(Context context, String appCode, String channelCode) {
	}

	public void pay(String payCode, PayCallback callback) {
		Map<String, String> resultInfo = new HashMap<String, String>();
		resultInfo.put("result", testAnswer);
		resultInfo.put("mscCode", "");
		resultInfo.put("mscName", "");
		resultInfo.put("showMsg", "stand-in: no payment made (" + payCode + ")");
		callback.pay(resultInfo);
	}

	/** For tests only. */
	public static void setTestAnswer(String result) {
		testAnswer = result;
	}
}

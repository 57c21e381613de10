package com.android.engine.pay;

/**
 * 支付结果: 1 paid, 2 failed, 3 cancelled.
 */
public class MsgPay {
    /**
     * Static, so the whole process shares one result.
     */
    public static int result;
}

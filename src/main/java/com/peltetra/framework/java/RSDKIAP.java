/*
 * A lazily created, process-wide singleton holding one int pay state, which is PAY_STATE_NONE
 * until it is set. IAPWrapper.onPayResult writes each result code. All accessors share the
 * instance lock, so a read on any thread sees the latest write.
 */
package com.peltetra.framework.java;

/**
 * 支付状态：最近一次支付结果的代码；每次购买开始时重置为 PAY_STATE_NONE。
 */
public class RSDKIAP {
    public static final int PAY_STATE_NONE = -1;
    private static RSDKIAP mInstance = null;
    private int mPayState = PAY_STATE_NONE;

    public static synchronized RSDKIAP getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKIAP();
        }
        return mInstance;
    }

    public synchronized void resetPayState() {
        mPayState = PAY_STATE_NONE;
    }

    public synchronized void setPayState(int code) {
        mPayState = code;
    }

    public synchronized int getPayState() {
        return mPayState;
    }
}

/*
 * Callback that JoyGame.setPaymentCallback registers to receive a message when a payment succeeds.
 */
package com.DraleVik.common;

/**
 * 支付成功
 */
public interface IPaymentCallback {
    void paySuccess(String msg);
}

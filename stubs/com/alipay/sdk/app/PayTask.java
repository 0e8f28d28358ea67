/*
 * Stand-in for the Alipay SDK's PayTask (billing), which can't be had. No payment can be made here, so pay
 * answers unpaid: resultStatus 6001 (the payment was not completed). Only a test's own call to
 * payNextForTest() makes the next single pay answer paid (9000, echoing the order as Alipay does).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paidOnce;

	public PayTask(Activity activity) {
	}

	/** Test hook: the next pay call answers paid; later ones answer unpaid again. */
	public static synchronized void payNextForTest() {
		paidOnce = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = paidOnce;
		paidOnce = false;
		return paid;
	}

	public String pay(String orderInfo) {
		if (takePaid()) {
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={操作已经取消。}";
	}
}

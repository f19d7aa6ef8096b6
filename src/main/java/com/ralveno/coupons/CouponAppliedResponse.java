package com.ralveno.coupons;

import com.ralveno.response.BaseResponse;

/**
 * "302" when the coupon was applied; the descriptor names what it gives.
 */
public class CouponAppliedResponse extends BaseResponse {

	private String descriptor;
	private String message;

	public String getDescriptor() {
		return descriptor;
	}

	public String getMessage() {
		return message;
	}
}

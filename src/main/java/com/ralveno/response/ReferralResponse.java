/*
 * A user's own referral code, the referred code and the referred count; the referred code and
 * count can be changed after parsing, the own code only read.
 */
package com.ralveno.response;

public class ReferralResponse {

	private String myReferralCode;
	private String referredCode;
	private int referredCount;

	public String getMyReferralCode() {
		return myReferralCode;
	}

	public String getReferredCode() {
		return referredCode;
	}

	public void setReferredCode(String referredCode) {
		this.referredCode = referredCode;
	}

	public int getReferredCount() {
		return referredCount;
	}

	public void setReferredCount(int referredCount) {
		this.referredCount = referredCount;
	}
}

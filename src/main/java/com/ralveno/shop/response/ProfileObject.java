/*
 * A profile's coin balance, which can be overwritten, and its pack transactions, read-only and
 * null until filled.
 */
package com.ralveno.shop.response;

import java.util.List;

public class ProfileObject {

	private int coinBalance;
	private List<PackTransactionObject> packTransactions;

	public int getCoinBalance() {
		return coinBalance;
	}

	public void setCoinBalance(int coinBalance) {
		this.coinBalance = coinBalance;
	}

	public List<PackTransactionObject> getPackTransactions() {
		return packTransactions;
	}
}

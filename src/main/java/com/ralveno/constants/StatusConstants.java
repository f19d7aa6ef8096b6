/*
 * Holds server status codes as strings, so they match text status values by string equality, not
 * numerically. They cover registration, profile, referral, coupon, data lookup and error results.
 */
package com.ralveno.constants;

public class StatusConstants {

	public static final String STATUS_CODE_OK = "200";

	public static final String STATUS_CODE_APP_REGISTERED = "201";

	public static final String STATUS_CODE_GENUINE_EMAIL_SET = "207";

	public static final String PROFILE_UPDATE_FAILURE = "202";

	public static final String STATUS_CODE_ALREADY_REFERRED = "205";

	public static final String STATUS_CODE_INVALID_CODE = "204";

	/**
	 * Coupon outcomes share the 300 range: 300 for no coupon found, 301 for expired, 302 for
	 * applied.
	 */
	public static final String STATUS_CODE_COUPON_APPLIED = "302";

	public static final String STATUS_CODE_COUPON_EXPIRED = "301";

	public static final String STATUS_CODE_NO_COUPON_FOUND = "300";

	public static final String STATUS_CODE_DATA_NOT_FOUND = "400";

	public static final String STATUS_CODE_ERROR = "401";

	public static final String STATUS_CODE_RETIRE_SUCCESS = "1000";

}

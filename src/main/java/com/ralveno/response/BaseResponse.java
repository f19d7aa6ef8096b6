/*
 * Status code and message of a server reply; AppRegisterService compares the code with
 * STATUS_CODE_APP_REGISTERED.
 */
package com.ralveno.response;

public class BaseResponse {

	private String statusCode;
	private String statusMessage;

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}

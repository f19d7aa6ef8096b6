/*
 * A request body carrying a user's email, country, language and location. It only has setters; the
 * fields are read through serialization.
 */
package com.ralveno.request;

public class AdRemoverRequest extends BaseRequest {

	private String email;
	private String country;
	private String language;
	/**
	 * Latitude and longitude are kept as strings, so they are serialized exactly as the caller
	 * formats them.
	 */
	private String latitude;
	private String longitude;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}

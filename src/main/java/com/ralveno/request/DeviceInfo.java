/*
 * Holds seven device descriptors, which AppRegisterService fills from android.os.Build and
 * attaches to its registration request; the class has setters only, so nothing shown here reads
 * the values back.
 */
package com.ralveno.request;

public class DeviceInfo {

	private String brand;
	private String device;
	private String display;
	private String hardware;
	private String manufacturer;
	private String model;
	private String product;

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}

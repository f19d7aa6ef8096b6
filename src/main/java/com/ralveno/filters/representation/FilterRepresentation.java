package com.ralveno.filters.representation;

/**
 * The settings of one filter. inputType null means an RGB input; "yuvMat" an NV21 frame the filter
 * converts itself. The input and output images, when set, are file paths the filter reads or writes.
 */
public class FilterRepresentation {

	protected String name;
	public String inputType;
	public boolean inputIsMat;
	public boolean outputIsMat;
	public int requiredBitmapsSave = 2;
	private String inputImage;
	private String outputImage;

	public FilterRepresentation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getInputType() {
		return inputType;
	}

	public String getInputImage() {
		return inputImage;
	}

	public void setInputImage(String inputImage) {
		this.inputImage = inputImage;
	}

	public String getOutputImage() {
		return outputImage;
	}

	public void setOutputImage(String outputImage) {
		this.outputImage = outputImage;
	}
}

/*
 * Brightness built on ImageFilterBin. init must run first to store the representation. Each call
 * then turns the amount into one level shift, fills a clamped table and hands it to
 * ImageFilterBin, for a bitmap copy or in place on a Mat.
 */
package com.ralveno.filters.edit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.filters.representation.edit.FilterRepresentationBrightness;
import com.ralveno.utils.FilterUtils;

/** Brightness: every level is shifted by the amount (-100..100 lifts or lowers up to 255 levels). */
public class ImageFilterBrightness extends ImageFilterImpl {

	private FilterRepresentationBrightness filterRep;
	int mWidth, mHeight;

	@Override
	public boolean init(int width, int height, FilterRepresentation filterRep, Context context) {
		// The cast throws ClassCastException for any other representation type. applyFilter and
		// save need this call first.
		this.filterRep = (FilterRepresentationBrightness) filterRep;
		this.mWidth = width;
		this.mHeight = height;
		return true;
	}

	@Override
	public Bitmap applyFilter(Bitmap bitmap) throws HDException {
		// ImageFilterBin writes into the bitmap it gets, so the work happens on a copy and the
		// caller's bitmap is left alone.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return new ImageFilterBin(result.getWidth(), result.getHeight(), binRepresentation()).applyFilter(result);
	}

	@Override
	public Mat save(Mat input) throws HDException {
		return new ImageFilterBin(input.cols(), input.rows(), binRepresentation()).save(input);
	}

	private FilterRepresentationBin binRepresentation() {
		// Truncating division: 50 gives 127, -100 gives -255, and 33 gives 84.
		int shift = filterRep.getAmount().getValue() * 255 / 100;
		List<Integer> bins = new ArrayList<Integer>();
		for (int i = 0; i < 256; i++)
			bins.add(FilterUtils.clamp(i + shift));
		// addAll first copies the list's current contents, so each call doubles it: 256, then 512,
		// then 1024 entries.
		bins.addAll(bins);
		// The fourth copy only fills out the 1024 entries, since ImageFilterBin keeps alpha as
		// identity.
		bins.addAll(bins);
		return new FilterRepresentationBin("bin", ArrayUtils.toPrimitive(bins.toArray(new Integer[0])));
	}
}

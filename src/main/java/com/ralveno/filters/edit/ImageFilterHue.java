/*
 * Stores a hue representation and the frame size passed to init. The Bitmap and Mat methods return
 * null and release returns false, so callers must handle a null result from this filter.
 * applyFilterLive hands the stored representation and size to the shared input conversion.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationHue;
import com.ralveno.utils.FilterUtils;

import org.opencv.core.Mat;

public class ImageFilterHue extends ImageFilterImpl {

    /**
     * Set by the one-argument constructor or by init, and read by the live input conversion.
     */
    private FilterRepresentationHue filterRep;
    private String mName = "hue";
    /**
     * Recorded by init and passed to the input conversion in applyFilterLive.
     */
    private int mWidth,mHeight;

    public ImageFilterHue() {

    }

    public ImageFilterHue(
            FilterRepresentationHue filterRep) {

        this.setFilterRep(filterRep);
    }

    @Override
    public Bitmap applyFilter(Bitmap bitmap) {
        return null;
    }

    @Override
    public Mat save(Mat mSrc) {
        return null;
    }

    @Override
    public boolean release() {
        return false;
    }

    @Override
    public boolean releaseLive() {
        return super.releaseLive();
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public FilterRepresentationHue getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationHue filterRep) {
        this.filterRep = filterRep;
    }

    @Override
    public boolean init(int width, int height, FilterRepresentation filterRep, Context context) {
        // The cast throws ClassCastException when a representation belonging to another filter is
        // passed, before the size fields are set.
        this.setFilterRep((FilterRepresentationHue)filterRep);
        this.mWidth = width;
        this.mHeight = height;
        return true;
    }

    @Override
    public Object applyFilterLive(Object input) throws HDException {
        FilterUtils.inputConversions(filterRep, mWidth, mHeight, inputConversionBitmap, inputConversionMat, input);
        return null;
    }

    @Override
    public boolean initLive(
            int width,
            int height,
            FilterRepresentation filterRep,
            Context context) {
        return false;
    }
}

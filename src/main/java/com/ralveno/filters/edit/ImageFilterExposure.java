/*
 * Brightens an image with a linear gain taken from the representation's amount. The gain is
 * expressed as a lookup table that ImageFilterBin applies to a bitmap or a Mat. The table is
 * rebuilt on each applyFilter and save call, so the current amount is always used. Only
 * applyFilter forwards the representation's output path to the bin filter.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.filters.representation.edit.FilterRepresentationExposure;
import com.ralveno.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class ImageFilterExposure extends ImageFilterImpl {

    private int[] bins = new int[768];
    String mName = "exposure";
    int mWidth, mHeight;
    private FilterRepresentationExposure filterRep;

    public ImageFilterExposure() {

    }

    public ImageFilterExposure(int mWidth, int mHeight, FilterRepresentationExposure filterRep) {
        this.filterRep = filterRep;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        bins = generateBins(filterRep);
    }

    @Override
    public Bitmap applyFilter(Bitmap bitmap) throws HDException {
        bins = generateBins(filterRep);
        FilterRepresentationBin filterRepBin = new FilterRepresentationBin("bin", bins);
        if (filterRep.getOutputImage() != null) {
            filterRepBin.setOutputImage(filterRep.getOutputImage());
        }

        ImageFilterBin filterBin = new ImageFilterBin(mWidth, mHeight, filterRepBin);
        filterBin.applyFilter(bitmap);
        // The bin filter's return value is dropped, and the same bitmap object the caller passed
        // in is returned.
        return bitmap;
    }

    @Override
    public Mat save(Mat input) throws HDException {

        bins = generateBins(filterRep);
        FilterRepresentationBin filterRepBin = new FilterRepresentationBin("bin", bins);
        // Here the bin filter is sized from the Mat (cols by rows), not from the preview size.
        ImageFilterBin filterBin = new ImageFilterBin(input.cols(), input.rows(), filterRepBin);

        return filterBin.save(input);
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

    public FilterRepresentationExposure getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationExposure filterRep) {
        this.filterRep = filterRep;
    }

    @Override
    public boolean init(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
        this.mName = "Exposure";
        this.filterRep = (FilterRepresentationExposure) filterRep;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        bins = generateBins(this.filterRep);
        return true;
    }

    private int[] generateBins(FilterRepresentationExposure filterRep) {
        int amount = filterRep.getAmount().getValue();
        // m is the input value that maps to 255. With amount 55, m is 200, so each value is scaled
        // by 255/200 = 1.275, and everything from 200 upward reaches 255 or more before clamping.
        float m = (255 - amount);

        List<Integer> exposuretBin = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            // i * 255 is an int, but dividing by the float m makes this a float division, and the
            // cast then truncates toward zero: 100 gives 127.5, which becomes 127.
            exposuretBin.add(FilterUtils.clamp((int) (i * 255 / m)));
        }
        // After two self-appends the list holds 1024 entries, which are four identical copies of
        // the 256-value curve.
        exposuretBin.addAll(exposuretBin);
        exposuretBin.addAll(exposuretBin);

        return (ArrayUtils.toPrimitive(exposuretBin.toArray(new Integer[0])));
    }

    @Override
    public Object applyFilterLive(Object imageMat) throws HDException {
        FilterUtils.inputConversions(filterRep, mWidth, mHeight, inputConversionBitmap, inputConversionMat, imageMat);
        //TODO: applyFilterLive() implementation to be done
        return null;
    }

    @Override
    public boolean initLive(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
        return false;
    }

}

/*
 * Lightens or darkens an image by a linear tone curve whose slope and offset come from the
 * representation's signed amount. The curve is stored as a lookup table, rebuilt on every
 * applyFilter and save call, and applied by ImageFilterBin to a bitmap or a Mat. Only applyFilter
 * forwards the output path, and it returns the bitmap that the bin filter gives back.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.filters.representation.edit.FilterRepresentationFade;
import com.ralveno.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class ImageFilterFade extends ImageFilterImpl {

    private int[] bins = new int[768];
    int mWidth, mHeight;
    String mName = "Brightness";
    static String TAG = "ImageFilterFade";

    private FilterRepresentationFade filterRep;

    public ImageFilterFade() {

    }

    public ImageFilterFade(int mWidth, int mHeight, FilterRepresentationFade filterRep) {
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

        // The bin filter is sized from the bitmap itself rather than from the stored preview size,
        // and its returned bitmap is passed straight back to the caller.
        ImageFilterBin filterBin = new ImageFilterBin(bitmap.getWidth(), bitmap.getHeight(), filterRepBin);
        return filterBin.applyFilter(bitmap);
    }

    @Override
    public Mat save(Mat input) throws HDException {

        bins = generateBins(filterRep);
        FilterRepresentationBin filterRepBin = new FilterRepresentationBin("bin", bins);
        ImageFilterBin filterBin = new ImageFilterBin(input.cols(), input.rows(), filterRepBin);

        return filterBin.save(input);
    }

    @Override
    public boolean init(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
        this.mName = "Brightness";
        this.filterRep = (FilterRepresentationFade) filterRep;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        bins = generateBins(this.filterRep);
        return true;
    }


    @Override
    public boolean release() {
        return false;
    }

    @Override
    public boolean releaseLive() {
        return super.releaseLive();
    }

    public FilterRepresentationFade getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationFade filterRep) {
        this.filterRep = filterRep;
    }

    private int[] generateBins(FilterRepresentationFade filterRep) {
        int brightness = filterRep.getAmount().getValue();
        // The whole of 45 * (100 − |brightness|) / 100 is integer arithmetic, so the angle is cut
        // to whole degrees before tan: brightness 50 gives 2250 / 100 = 22, not 22.5.
        double theta = 45 * (100 - Math.abs(brightness)) / 100;
        double m = Math.tan(Math.PI * theta / 180);
        // Positive brightness raises the line so that 255 still maps to about 255 while dark
        // values rise: for 50, m ≈ 0.404 and c ≈ 152, so 0 becomes 151 after truncation. Zero or
        // negative brightness keeps c at 0, so the curve only darkens: for −50, 255 becomes 103.
        float c = brightness > 0 ? (float) (255 - 255 * m) : (float) 0.0;

        List<Integer> brightnessBin = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            brightnessBin.add(FilterUtils.clamp((int) (m * i + c)));
        }
        // Two self-appends give 1024 entries, which are four identical copies of the 256-value
        // curve.
        brightnessBin.addAll(brightnessBin);
        brightnessBin.addAll(brightnessBin);

        return ArrayUtils.toPrimitive(brightnessBin.toArray(new Integer[0]));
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

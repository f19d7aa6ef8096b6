/*
 * Changes contrast by turning the representation's amount into a per-value lookup table and
 * handing it to ImageFilterBin, which applies it to a bitmap or a Mat. The table is rebuilt on
 * every applyFilter and save call, so a changed amount on the representation takes effect without
 * calling init again. Only applyFilter forwards the representation's output path to the bin
 * filter.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.filters.representation.edit.FilterRepresentationContrast;
import com.ralveno.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class ImageFilterContrast extends ImageFilterImpl {

    private int[] bins = new int[768];
    int mWidth, mHeight;
    String mName = "Contrast";
    private FilterRepresentationContrast filterRep;

    public ImageFilterContrast() {

    }

    public ImageFilterContrast(int mWidth, int mHeight, FilterRepresentationContrast filterRep) {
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
        // The value ImageFilterBin.applyFilter returns is dropped, and the caller gets back the
        // same bitmap object it passed in.
        return bitmap;
    }

    @Override
    public Mat save(Mat input) throws HDException {

        bins = generateBins(filterRep);
        FilterRepresentationBin filterRepBin = new FilterRepresentationBin("bin", bins);
        // The bin filter is sized from the Mat itself (cols by rows) rather than from the preview
        // size.
        ImageFilterBin filterBin = new ImageFilterBin(input.cols(), input.rows(), filterRepBin);

        return filterBin.save(input);
    }

    @Override
    public boolean init(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
        this.mName = "Contrast";
        this.filterRep = (FilterRepresentationContrast) filterRep;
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

    private int[] generateBins(FilterRepresentationContrast filterRep) {
        double amount = filterRep.getAmount().getValue();
        // Each value i maps to m·i + c, a line through (127, 127). For amount 20 the angle is 54
        // degrees, so m ≈ 1.376 and c ≈ −47.8: 100 becomes 89 and 200 becomes 227, which pushes
        // values away from the middle. For amount 0 the slope is close to 1 and the offset close
        // to 0.
        double theta = 45 + 0.45 * amount;
        double m = Math.tan(Math.PI * theta / 180);
        float c = (float) (127 - 127 * m);

        List<Integer> contrastBin = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            contrastBin.add(FilterUtils.clamp((int) (m * i + c)));
        }
        // Two self-appends leave 1024 entries, which are four identical copies of the 256-value
        // curve, and this replaces the 768-length array the field started with.
        contrastBin.addAll(contrastBin);
        contrastBin.addAll(contrastBin);

        return (ArrayUtils.toPrimitive(contrastBin.toArray(new Integer[0])));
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

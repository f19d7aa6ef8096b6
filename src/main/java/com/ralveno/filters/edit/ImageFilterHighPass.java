/*
 * Runs a native high-pass filter, sized by the representation's diameter, on a BGR Mat.
 * applyFilter builds that Mat from a Bitmap or reads it from the representation's input file, then
 * writes the result to the output file or back into the Bitmap. save filters a caller's BGR Mat in
 * place. init or the three-argument constructor must supply filterRep before either path runs, and
 * applyFilter releases mInput at the end of each successful call.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationHighPass;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageFilterHighPass extends ImageFilterImpl {
    private String TAG = "High Pass Filter";
    /**
     * Working Mat, replaceable through setmInput; applyFilter refills it on each call from the
     * bitmap or from the input file.
     */
    private Mat mInput = new Mat();

    private String mName;
    private int mWidth, mHeight;

    public Mat getmInput() {
        return mInput;
    }

    public void setmInput(Mat mInput) {
        this.mInput = mInput;
    }

    private FilterRepresentationHighPass filterRep;

    public ImageFilterHighPass() {
        this.setmName("High Pass");
    }

    public ImageFilterHighPass(
            int width,
            int height,
            FilterRepresentationHighPass filterRep) {
        this.setmName("HighPass");
        this.mWidth = width;
        this.mHeight = height;
        this.filterRep = filterRep;
    }

    @Override
    public Bitmap applyFilter(Bitmap srcBitmap) {

        // The bitmap is updated in place and returned, or null is returned when conversion to a
        // Mat fails.
        Bitmap resultBitmap = srcBitmap;
        if (filterRep.getInputImage() == null) {
            try {
                Utils.bitmapToMat(srcBitmap, mInput, true);
                // The native routine is given three-channel BGR, so the alpha channel is dropped
                // here.
                Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2BGR);
            } catch (Exception e) {
                Log.e(TAG, "Unable to convert bitmap to Mat");
                resultBitmap = null;
                return resultBitmap;
            }
        } else {
            // A colour file input loads directly in BGR order, matching the bitmap branch.
            mInput = Imgcodecs.imread(filterRep.getInputImage(), Imgcodecs.IMREAD_COLOR);
        }

        // The native routine receives the Mat's native address and edits its pixels in place.
        nativeApplyFilter(mInput.getNativeObjAddr(), filterRep.getDiameter().getValue());

        // With an output path, the filtered image is saved to disk and srcBitmap is returned
        // unchanged.
        if (filterRep.getOutputImage() != null) {
            Imgcodecs.imwrite(filterRep.getOutputImage(), mInput);
            mInput.release();
        } else {
            // Converting back to four-channel RGBA lets matToBitmap copy into the ARGB bitmap,
            // whose dimensions must match the Mat's.
            Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(mInput, resultBitmap);
            mInput.release();
        }

        return resultBitmap;
    }

    @Override
    public Mat save(Mat mSrc) {
        if (mInput != null)
            mInput.release();

        // mSrc is taken as BGR, like the Mat built in applyFilter, and is filtered in place and
        // returned.
        nativeApplyFilter(mSrc.getNativeObjAddr(), filterRep.getDiameter().getValue());

        return mSrc;
    }

    @Override
    public boolean release() {
        return false;
    }

    @Override
    public boolean releaseLive() {
        return super.releaseLive();
    }

    /**
     * Native entry shared by both paths: it takes the Mat's native address and an integer
     * diameter.
     */
    protected native void nativeApplyFilter(long matAddrRgba, int diameter);

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    @Override
    public boolean init(int width, int height, FilterRepresentation filterRep, Context context) {
        this.setmName("HighPass");
        this.mWidth = width;
        this.mHeight = height;
        // The cast throws ClassCastException if a representation belonging to another filter is
        // passed.
        this.filterRep = (FilterRepresentationHighPass) filterRep;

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

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public FilterRepresentationHighPass getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationHighPass filterRep) {
        this.filterRep = filterRep;
    }
}

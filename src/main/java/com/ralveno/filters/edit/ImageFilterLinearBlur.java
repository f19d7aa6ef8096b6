/*
 * Runs a native linear blur on a BGR Mat, controlled by the representation's amount, angle, number
 * of divisions and maximum length. applyFilter builds that Mat from a Bitmap or reads it from the
 * representation's input file, then writes the result to the output file or back into the Bitmap.
 * save blurs a caller's BGR Mat in place. init, setFilterRep or the three-argument constructor
 * must set filterRep before either path runs, and mInput is working storage released at the end of
 * each successful applyFilter call.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationLinearBlur;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageFilterLinearBlur extends ImageFilterImpl {
    private String TAG = "ImageFilterLinearBlur";
    /**
     * Working Mat refilled by each applyFilter call from the bitmap or from the input file.
     */
    private Mat mInput = new Mat();

    private String mName;
    private int mWidth, mHeight;

    private FilterRepresentationLinearBlur filterRep;

    public ImageFilterLinearBlur() {
        this.setmName("Linear Blur");
    }

    public ImageFilterLinearBlur(
            int width,
            int height,
            FilterRepresentationLinearBlur filterRep) {

        this.setFilterRep(filterRep);
        this.mWidth = width;
        this.mHeight = height;
        this.setmName("Linear Blur");
    }

    @Override
    public Bitmap applyFilter(Bitmap srcBitmap) {

        if (filterRep.getInputImage() == null) {
            try {
                Utils.bitmapToMat(srcBitmap, mInput, true);
                // The native routine is given three-channel BGR, so alpha is dropped here.
                Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2BGR);
            } catch (Exception e) {
                Log.e(TAG, "Unable to convert bitmap to Mat");
                // On conversion failure null is returned instead of the bitmap.
                srcBitmap = null;
                return srcBitmap;
            }
        } else {
            // A colour file input loads directly as BGR, matching the bitmap branch.
            mInput = Imgcodecs.imread(filterRep.getInputImage(), Imgcodecs.IMREAD_COLOR);
        }

        // Amount and angle are read through value holders, while divisions and the maximum length
        // are plain values. All four go to native code with the Mat's address, and the Mat is
        // changed in place.
        nativeApplyFilter(mInput.getNativeObjAddr(),
                filterRep.getAmount().getValue(),
                filterRep.getDivisions(),
                filterRep.getAngle().getValue(),
                filterRep.getMaxAllowedLength());

        // With an output path, the blurred image goes to disk and the bitmap is returned
        // unchanged.
        if (filterRep.getOutputImage() != null) {
            Imgcodecs.imwrite(filterRep.getOutputImage(), mInput);
            mInput.release();
        } else {
            // Back to RGBA so matToBitmap can copy into the ARGB bitmap, whose size must match the
            // Mat's.
            Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(mInput, srcBitmap);
            mInput.release();
        }

        return srcBitmap;
    }

    @Override
    public boolean release() {
        return false;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    @Override
    public Mat save(Mat mSrc) {
        if (mInput != null)
            mInput.release();

        // mSrc is taken as BGR, like the Mat built in applyFilter, and is blurred in place and
        // returned.
        nativeApplyFilter(mSrc.getNativeObjAddr(),
                filterRep.getAmount().getValue(),
                filterRep.getDivisions(),
                filterRep.getAngle().getValue(),
                filterRep.getMaxAllowedLength());

        return mSrc;
    }

    @Override
    public boolean releaseLive() {
        return super.releaseLive();
    }

    @Override
    public boolean init(
            int width,
            int height,
            FilterRepresentation filter,
            Context context) {
        // The cast throws ClassCastException when a representation belonging to another filter is
        // passed.
        this.setFilterRep((FilterRepresentationLinearBlur)filter);
        this.mWidth = width;
        this.mHeight = height;
        this.setmName("Linear Blur");
        return true;
    }

    public FilterRepresentationLinearBlur getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationLinearBlur filterRep) {
        this.filterRep = filterRep;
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

    /**
     * maxAllowedLength is the only floating-point parameter; the others are integers.
     */
    protected native void nativeApplyFilter(long matAddrRgba, int amount, int divisions, int angle, double maxAllowedLength);
}

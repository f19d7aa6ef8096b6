/*
 * Blends a second picture over a preview bitmap or a full-size image, using a native routine that
 * takes a blend mode and an alpha value from the representation. The constructor or init reads the
 * overlay from the representation's path and resizes it to the preview size into above, and
 * applyFilter uses it as it stands, so one of those must run before applyFilter. The base image
 * goes into below, the native call works on it, and the result is copied back out. Both Mats are
 * released after each pass. save reads the overlay again at the image's own size, so it does not
 * depend on init.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationCombineLayers;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageFilterCombineLayers extends ImageFilterImpl {

    private int mWidth, mHeight;
    private String mName;
    private FilterRepresentationCombineLayers filterRep;
    /**
     * Reused buffers: above holds the overlay in the BGR order imread produces, and below holds
     * the base image and then the blended result that is read back from it.
     */
    private Mat above = new Mat(), below = new Mat();
    String TAG = "ImageFilterCombineLayers";

    public ImageFilterCombineLayers() {
        this.mName = "overlay";
    }

    public ImageFilterCombineLayers(int mWidth, int mHeight, FilterRepresentationCombineLayers filterRep) {
        this.mName = "CombineLayers";
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        setFilterRep(filterRep);
        Imgproc.resize(Imgcodecs.imread(filterRep.getsBitmap(), Imgcodecs.IMREAD_COLOR), above, new Size(mWidth, mHeight));
    }

    /**
     * Takes native addresses of the two Mats; the callers read the blended result back from the
     * Mat at matBelow.
     */
    protected native void nativeApplyFilter(long matBelow, long matAbove, int mode, int alpha);


    @Override
    public Bitmap applyFilter(Bitmap bitmap) {
        try {
            // With unPremultiplyAlpha true, below gets RGBA pixels with straight alpha; a failed
            // conversion is logged and null is returned with the bitmap untouched.
            Utils.bitmapToMat(bitmap, below, true);
        } catch (Exception e) {
            Log.e(TAG, "Unable to convert bitmap to Mat");
            return null;
        }
        nativeApplyFilter(below.getNativeObjAddr(), above.getNativeObjAddr(), filterRep.getMode(), filterRep.getAlpha().getValue());
        Utils.matToBitmap(below, bitmap, true);
        // Because above is released here, another applyFilter call needs init or the constructor
        // to load the overlay again.
        below.release();
        above.release();
        return bitmap;
    }

    /** The same blend on a full-size BGR Mat, which is changed and returned. */
    @Override
    public Mat save(Mat imageMat) {
        Imgproc.cvtColor(imageMat, below, Imgproc.COLOR_BGR2RGBA);
        // The overlay is read again and sized to the full image (cols by rows), since above was
        // sized for the preview or already released.
        Imgproc.resize(Imgcodecs.imread(filterRep.getsBitmap(), Imgcodecs.IMREAD_COLOR), above, new Size(imageMat.cols(), imageMat.rows()));
        nativeApplyFilter(below.getNativeObjAddr(), above.getNativeObjAddr(), filterRep.getMode(), filterRep.getAlpha().getValue());
        // The BGR result is written into the caller's Mat, so the returned Mat is the same object
        // that was passed in.
        Imgproc.cvtColor(below, imageMat, Imgproc.COLOR_RGBA2BGR);
        below.release();
        above.release();
        return imageMat;
    }

    @Override
    public boolean release() {
        if (below != null) {
            below.release();
        }
        if (above != null) {
            above.release();
        }
        return true;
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

    @Override
    public boolean init(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
        this.mName = "CombineLayers";
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        setFilterRep((FilterRepresentationCombineLayers) filterRep);
        Imgproc.resize(Imgcodecs.imread(this.filterRep.getsBitmap(), Imgcodecs.IMREAD_COLOR), above, new Size(mWidth, mHeight));
        return true;
    }

    public FilterRepresentationCombineLayers getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationCombineLayers filterRep) {
        this.filterRep = filterRep;
    }

    public Mat getAbove() {
        return above;
    }

    public void setAbove(Mat above) {
        this.above = above;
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

/*
 * Converts images to grayscale while keeping a colour channel layout, along three paths:
 * applyFilter for a Bitmap (or for an image file named by the representation), save for a BGR Mat,
 * and applyFilterLive for per-frame input. init, initLive or the three-argument constructor must
 * run first, because applyFilter and applyFilterLive read filterRep and the live path also uses
 * mWidth and mHeight. The Mat mInput is shared working storage for the Bitmap and live paths, and
 * save, release and releaseLive each release it. The live path also caches one output Bitmap until
 * releaseLive recycles it.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationGray;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageFilterGray extends ImageFilterImpl {

    private FilterRepresentationGray filterRep;
    private String TAG = "ImageFilterGray";
    /**
     * Working Mat reused across calls; OpenCV reallocates it as needed, so it can be refilled
     * after a release.
     */
    private Mat mInput = new Mat();
    /**
     * Output bitmap for the live path, created once at mWidth by mHeight and returned on every
     * live call, so callers receive the same object each frame.
     */
    Bitmap mInputBitmap = null;
    private String mName = "Gray";
    private int mWidth, mHeight;

    public ImageFilterGray() {

    }

    public ImageFilterGray(
            int width,
            int height,
            FilterRepresentationGray filterRep) {
        this.mWidth = width;
        this.mHeight = height;
        this.setFilterRep(filterRep);
    }

    @Override
    public Bitmap applyFilter(Bitmap srcBitmap) throws HDException {

        // Results are written into srcBitmap in place, so the returned reference is that same
        // object, or null when conversion fails.
        Bitmap resultBitmap = srcBitmap;
        if (filterRep.getInputImage() == null) {
            try {
                Utils.bitmapToMat(srcBitmap, mInput, true);
                // Going to one channel and back to four keeps the RGBA layout that matToBitmap
                // needs to write into an ARGB bitmap.
                Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2GRAY);
                Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_GRAY2RGBA);
            } catch (Exception e) {
                Log.e(TAG, "Unable to convert bitmap to Mat");
                resultBitmap = null;
                return resultBitmap;
            }
        } else {
            // A file input is read as a single-channel image, so in this branch srcBitmap serves
            // only as the output target.
            mInput = Imgcodecs.imread(filterRep.getInputImage(), Imgcodecs.IMREAD_GRAYSCALE);
        }

        // When an output path is set, the gray image goes to that file and srcBitmap is returned
        // untouched.
        if (filterRep.getOutputImage() != null) {
            Imgcodecs.imwrite(filterRep.getOutputImage(), mInput);
            mInput.release();
        } else {
            // A file input can differ in size from the bitmap, and matToBitmap needs equal
            // dimensions, so the image is scaled to fit; for example, a 4000x3000 file is scaled
            // into a 1000x750 bitmap.
            if (mInput.cols() != resultBitmap.getWidth() || mInput.rows() != resultBitmap.getHeight()) {
                Imgproc.resize(mInput, mInput, new Size(resultBitmap.getWidth(), resultBitmap.getHeight()));
            }
            Utils.matToBitmap(mInput, resultBitmap);
            mInput.release();
        }

        return resultBitmap;
    }

    @Override
    public Mat save(Mat mSrc) throws HDException {
        if (mInput != null) {
            mInput.release();
        }

        // The round trip through one channel leaves mSrc as three-channel BGR with equal channels,
        // so later BGR steps see the same layout; the Mat is changed in place and returned.
        Imgproc.cvtColor(mSrc, mSrc, Imgproc.COLOR_BGR2GRAY);
        Imgproc.cvtColor(mSrc, mSrc, Imgproc.COLOR_GRAY2BGR);

        return mSrc;
    }
    @Override
    public boolean release() {
        if (mInput != null) {
            mInput.release();
        }
        return true;
    }

    @Override
    public boolean releaseLive() {
        if (mInput != null) {
            mInput.release();
        }

        if (mInputBitmap != null) {
            mInputBitmap.recycle();
            // Nulling lets applyFilterLive allocate a fresh bitmap on the next frame.
            mInputBitmap = null;
        }

        return super.releaseLive();
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    @Override
    public boolean init(
            int width,
            int height,
            FilterRepresentation filter,
            Context context) {
        mName = "Gray";
        this.mWidth = width;
        this.mHeight = height;
        // The cast throws ClassCastException if a representation belonging to another filter is
        // passed.
        this.setFilterRep((FilterRepresentationGray)filter);

        return true;
    }

    @Override
    public Object applyFilterLive(Object input) throws HDException {

        // Input is normalized first, and the branches below treat the result as a Mat.
        input = FilterUtils.inputConversions(filterRep, mWidth, mHeight, inputConversionBitmap, inputConversionMat, input);

        // Allocated only when the output is a Bitmap, so sessions with Mat output never hold one.
        if (this.mInputBitmap == null && !filterRep.outputIsMat) {
            this.mInputBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }

        if (filterRep.inputType == null) {
            Imgproc.cvtColor((Mat) input, this.mInput, Imgproc.COLOR_RGB2GRAY);
        } else if (filterRep.inputType.equals("yuvMat")) {
            // For NV21 YUV frames this conversion keeps the luma plane, which is already the gray
            // image.
            Imgproc.cvtColor((Mat) input, this.mInput, Imgproc.COLOR_YUV2GRAY_NV21);
        } else {
            Imgproc.cvtColor((Mat) input, this.mInput, Imgproc.COLOR_RGB2GRAY);
        }

        if (filterRep.outputIsMat) {
            // Mat output is expanded to three equal RGB channels, and the shared mInput is
            // returned, which the next frame overwrites.
            Imgproc.cvtColor(this.mInput, this.mInput, Imgproc.COLOR_GRAY2RGB);
            return this.mInput;
        } else {
            // matToBitmap accepts this single-channel Mat and spreads each gray value across the
            // bitmap's colour channels.
            Utils.matToBitmap(this.mInput, mInputBitmap);
            return mInputBitmap;
        }

    }

    @Override
    public boolean initLive(
            int width,
            int height,
            FilterRepresentation filterRep,
            Context context) {
        mName = "Gray";
        this.mWidth = width;
        this.mHeight = height;
        // Same setup as init; the live path also depends on outputIsMat and inputType from this
        // representation.
        this.setFilterRep((FilterRepresentationGray) filterRep);

        return true;
    }

    public FilterRepresentationGray getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationGray filterRep) {
        this.filterRep = filterRep;
    }

}

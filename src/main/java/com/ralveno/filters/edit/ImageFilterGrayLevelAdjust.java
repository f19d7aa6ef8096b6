/*
 * Turns an image gray and then passes it, together with a 1024-entry lookup table, to native code.
 * applyFilter does this into a Bitmap in place, and save does it on a BGR Mat. The table comes
 * from generateBins and is driven by the public amount field, which callers set before applying.
 * mInput is created on first use, and save, release and releaseLive each free it.
 */
package com.ralveno.filters.edit;

import android.graphics.Bitmap;

import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageFilterGrayLevelAdjust extends ImageFilterImpl {
    private Mat mInput;
    private FilterRepresentationBin filterRep;
    private String TAG = "ImageFilterBin";
    Bitmap mInputBitmap = null;
    /**
     * Contrast setting read by generateBins; 0 gives a table close to identity.
     */
    public int amount = 0;
    String mName;

    public ImageFilterGrayLevelAdjust() {
        this.mName = "Bin";
    }

    public ImageFilterGrayLevelAdjust(
            int width,
            int height) {
        this.mName = "GrayLevelAdjust";
    }

    @Override
    public Bitmap applyFilter(Bitmap srcBitmap) {

        if (this.mInput == null) {
            this.mInput = new Mat();
        }
        Utils.bitmapToMat(srcBitmap, mInput, true);
        Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2GRAY);
        // Three equal channels are handed to native code, which receives the Mat's native address
        // and edits its pixels in place.
        Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_GRAY2RGB);
        nativeApplyFilter(mInput.getNativeObjAddr(), generateBins(amount));
        // After native code the Mat is treated as BGR and converted to RGBA, so matToBitmap can
        // write it back into srcBitmap.
        Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_BGR2RGBA);
        Utils.matToBitmap(mInput, srcBitmap);
        return srcBitmap;
    }

    @Override
    public Mat save(Mat mSrc) {
        if (this.mInput != null) {
            this.mInput.release();
            this.mInput = null;
        }

        if (this.mInputBitmap != null) {
            this.mInputBitmap.recycle();
            this.mInputBitmap = null;
        }

        // save works on the caller's BGR Mat itself, so the Mat is grayed in place and keeps three
        // channels before the table is applied.
        Imgproc.cvtColor(mSrc, mSrc, Imgproc.COLOR_BGR2GRAY);
        Imgproc.cvtColor(mSrc, mSrc, Imgproc.COLOR_GRAY2BGR);
        nativeApplyFilter(mSrc.getNativeObjAddr(), generateBins(amount));

        return mSrc;
    }

    @Override
    public boolean release() {
        if (this.mInput != null) {
            this.mInput.release();
            this.mInput = null;
        }
        if (this.mInputBitmap != null) {
            this.mInputBitmap.recycle();
            this.mInputBitmap = null;
        }
        return true;
    }

    @Override
    public boolean releaseLive() {
        if (this.mInput != null) {
            this.mInput.release();
            this.mInput = null;
        }
        if (this.mInputBitmap != null) {
            this.mInputBitmap.recycle();
            this.mInputBitmap = null;
        }
        return super.releaseLive();
    }

    public FilterRepresentationBin getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationBin filterRep) {
        this.filterRep = filterRep;
    }

    protected native void nativeApplyFilter(long matAddrRgba, int[] bins);

    protected native void nativeApplyFilterLive(long matAddrRgba, int[] bins);

    // Builds a contrast lookup table as a line through mid-gray, repeated for four channels
    private int[] generateBins(int amount) {
        int contrast = amount;
        // The angle of a line through (127,127) is 45 degrees plus 0.45 degrees per unit of
        // amount. Amount 0 gives 45 degrees, a slope of about 1 and an offset of about 0, so the
        // table stays close to identity.
        double angle = 0.45 * contrast + 45.0;
        double m = Math.tan(Math.PI * angle / 180.0);
        // The offset keeps mid-gray fixed. Amount 50 gives 67.5 degrees, m of about 2.414 and c of
        // about -179.6, so input 100 becomes 61 before FilterUtils.clamp.
        float c = (float) (127 - (127 * m));

        List<Integer> contrastBin = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            contrastBin.add(FilterUtils.clamp((int) ((i * m) + c)));
        }

        // Each addAll appends a copy of the current list, so 256 entries become 512 and then 1024,
        // giving four identical tables in a row.
        contrastBin.addAll(contrastBin);
        contrastBin.addAll(contrastBin);

        return ArrayUtils.toPrimitive(contrastBin.toArray(new Integer[contrastBin.size()]));
    }
}

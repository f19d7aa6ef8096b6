/*
 * Adjusts saturation, and optionally hue, by drawing a bitmap onto itself through an Android
 * ColorMatrix filter. applyFilter does this in place on a Bitmap. save converts a BGR Mat into a
 * temporary Bitmap, applies the same matrix and copies the result back into the same Mat. The
 * matrix starts from adjustSaturation's scale; when a hue amount is present, adjustHue's rotation
 * is post-concatenated, so hue is rotated after saturation changes. init or the one-argument
 * constructor must set filterRep, and its saturation amount is required.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationHueSaturation;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageFilterHueSaturation extends ImageFilterImpl {

    private FilterRepresentationHueSaturation filterRep;
    private String mName = "saturation";
    private int mWidth,mHeight;

    public ImageFilterHueSaturation() {

    }

    public ImageFilterHueSaturation(
            FilterRepresentationHueSaturation filterRep) {

        this.setFilterRep(filterRep);
    }

    @Override
    public Bitmap applyFilter(Bitmap srcBitmap) throws HDException {
        // A Canvas over the source needs a mutable bitmap; Android throws for an immutable one.
        Canvas canvasResult = new Canvas(srcBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(adjustSaturation(filterRep.getSaturationAmount().getValue()));
        if (filterRep.getHueAmount() != null) {
            adjustHue(colorMatrix, filterRep.getHueAmount().getValue());
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        // The bitmap is drawn onto itself with each pixel passing through the colour matrix, so no
        // second buffer is allocated.
        canvasResult.drawBitmap(srcBitmap, 0, 0, paint);

        return srcBitmap;
    }

    @Override
    public Mat save(Mat mSrc) throws HDException {
        Bitmap resultBitmap = Bitmap.createBitmap(mSrc.cols(), mSrc.rows(), Bitmap.Config.ARGB_8888);

        // BGR to RGBA gives the four channels that matToBitmap needs for the ARGB_8888 bitmap.
        Imgproc.cvtColor(mSrc, mSrc, Imgproc.COLOR_BGR2RGBA);
        Utils.matToBitmap(mSrc, resultBitmap);
        // Releasing frees the pixel data early; bitmapToMat below reallocates mSrc, so the
        // caller's Mat object is reused.
        mSrc.release();

        Canvas canvasResult = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(adjustSaturation(filterRep.getSaturationAmount().getValue()));
        if (filterRep.getHueAmount() != null) {
            adjustHue(colorMatrix, filterRep.getHueAmount().getValue());
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvasResult.drawBitmap(resultBitmap, 0, 0, paint);

        Utils.bitmapToMat(resultBitmap, mSrc);
        // Back to three-channel BGR, the layout save received.
        Imgproc.cvtColor(mSrc, mSrc, Imgproc.COLOR_RGBA2BGR);
        resultBitmap.recycle();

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

    public FilterRepresentationHueSaturation getFilterRep() {
        return filterRep;
    }

    public void setFilterRep(FilterRepresentationHueSaturation filterRep) {
        this.filterRep = filterRep;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    @Override
    public boolean init(int width, int height, FilterRepresentation filterRep, Context context) {
        // The cast throws ClassCastException when a representation belonging to another filter is
        // passed.
        this.filterRep = (FilterRepresentationHueSaturation)filterRep;
        this.mWidth = width;
        this.mHeight = height;
        return true;
    }

    /**
     * Maps amount to a ColorMatrix saturation scale: -100 gives 0 (gray), -40 gives 0.6, 0 gives 1
     * (unchanged) and 50 gives 1.5. Values beyond -100 to 100 follow the same lines.
     */
    public float adjustSaturation(int amount) {
        float sat = 1.0f;
        if (amount < 0) {
            sat = (float) (amount + 100) / 100.0f;
        }

        if (amount > 0) {
            sat = (float) (amount * 1) / 100.0f + 1.0f;
        }

        return sat;
    }

    void adjustHue(ColorMatrix cm, float value) {
        // Degrees are clamped to plus or minus 180 and converted to radians, so 90 becomes pi/2
        // and 200 is treated as 180.
        value = cleanValue(value, 180f) / 180f * (float)Math.PI;

        // A zero angle leaves the matrix as it is.
        if (value != 0) {

            float cosVal = (float) Math.cos(value);
            float sinVal = (float) Math.sin(value);
            // These luminance weights keep brightness roughly constant while colours rotate around
            // the gray axis.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;

            // At 90 degrees cos is 0 and sin is 1, so the red row becomes 0, 0, 1 and red takes
            // its value from blue.
            float[] mat = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                            0, 0, 0, 1, 0,
                            0, 0, 0, 0, 1
                    };

            // postConcat applies this rotation after the saturation already held in cm.
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    float cleanValue(float p_val, float p_limit) {
        // Clamps to the range from -p_limit to p_limit; 200 with limit 180 gives 180, and -250
        // gives -180.
        return Math.min(p_limit, Math.max(-p_limit, p_val));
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

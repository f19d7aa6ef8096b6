/*
 * Overlays a galaxy picture on live camera frames. initLive reads the camera facing from shared
 * preferences and loads a contrast image and an alpha mask from the app's Resources folder, plus
 * the galaxy picture when the galaxy type is 1. It then crops, resizes and turns the galaxy and
 * the mask to the frame's shape. applyFilterLive converts each NV21 frame to RGB and passes it,
 * with those prepared Mats, to a native routine, so initLive must run first. releaseLive frees the
 * prepared Mats and drops the cached bitmap.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationGalaxy;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageFilterGalaxy extends ImageFilterImpl {

    float amount;
    Mat contrast_mask, alpha_mask, galaxy, galaxy_copy;
    int mWidth, mHeight, galaxyType, rotation = 0;
    String mName;
    String camera;
    Bitmap bmp = null;
    FilterRepresentationGalaxy filterRep;

    public ImageFilterGalaxy() {
    }

    public ImageFilterGalaxy(int mWidth, int mHeight, FilterRepresentationGalaxy filterRep) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.filterRep = filterRep;
    }

    /**
     * The caller reads the processed frame back from the Mat at matAddr once this returns.
     */
    protected native void nativeApplyFilterLive(long matAddr, long galaxyAddr, long alphaAddr, long contrastMaskAddr);

    @Override
    public Object applyFilterLive(Object imageMat) throws HDException {
        Mat rgba = new Mat();
        Imgproc.cvtColor((Mat) imageMat, rgba, Imgproc.COLOR_YUV2RGB_NV21);

        nativeApplyFilterLive(rgba.getNativeObjAddr(), galaxy_copy.getNativeObjAddr(), alpha_mask.getNativeObjAddr(), contrast_mask.getNativeObjAddr());
        // When the representation asks for a Mat, the RGB Mat itself is returned and not released,
        // so the caller owns it. Otherwise it is copied into the cached bitmap and then freed.
        if (!filterRep.outputIsMat) {
            // The bitmap is created once at mWidth by mHeight and reused, so each frame returns
            // the same object until releaseLive clears it.
            if (bmp == null) {
                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(rgba, bmp);
            rgba.release();
            return bmp;
        } else {
            return rgba;
        }
    }

    /**
     * init only stores the size and the representation and loads no resources, so live use still
     * needs initLive.
     */
    @Override
    public boolean init(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
        this.filterRep = (FilterRepresentationGalaxy) filterRep;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        return true;
    }

    @Override
    public boolean release() {
        return true;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean initLive(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {

        this.filterRep = (FilterRepresentationGalaxy) filterRep;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        camera = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString("Camera_Facing", "");

        String resPath = context.getFilesDir() + "/Resources/";
        contrast_mask = Imgcodecs.imread(resPath + "brightness_contrast_bin.png", Imgcodecs.IMREAD_COLOR);
        Imgproc.cvtColor(contrast_mask, contrast_mask, Imgproc.COLOR_BGR2RGB);

        alpha_mask = Imgcodecs.imread(resPath + "alpha_mask_galaxy.png", Imgcodecs.IMREAD_UNCHANGED);

        galaxy = new Mat();
        int width = mWidth > mHeight ? mWidth : mHeight;
        int height = mHeight < mWidth ? mHeight : mWidth;

        // For any other galaxy type, galaxy stays the empty Mat created above.
        if (this.filterRep.getGalaxyType() == 1) {
            galaxy = Imgcodecs.imread(resPath + "galaxy1.jpg");
            Imgproc.cvtColor(galaxy, galaxy, Imgproc.COLOR_BGR2RGB);
        }

        rotation = 0;
        // crop a centred slice of the galaxy image matching the frame's aspect ratio
        float sampleRatio = ((mWidth * 1.0f) / mHeight) * 1.0f;
        // With a 1920 by 1080 frame (ratio about 1.778) and a 2000 by 1500 galaxy, hslice is
        // 843.75 and wslice about 578. That gives a centred 843 by 1500 column, shaped like the
        // frame turned on its side.
        float hslice = galaxy.height() / sampleRatio;
        float wslice = (galaxy.width() - hslice) / 2;
        Mat roi = new Mat(galaxy, new Rect((int) wslice, 0, (int) hslice, galaxy.height()));
        galaxy_copy = roi.clone();
        // Resizing to (mHeight, mWidth) gives a portrait image, and the transpose in the flips
        // below swaps it back to mWidth by mHeight.
        Imgproc.resize(galaxy_copy, galaxy_copy, new Size(mHeight, mWidth));
        Imgproc.resize(alpha_mask, alpha_mask, new Size(mHeight, mWidth));
        // The back camera gets a transpose and then a vertical flip. Any other facing value,
        // including the empty default, gets a horizontal flip, a transpose and another horizontal
        // flip, so the overlay's orientation depends on the camera.
        if(camera.equalsIgnoreCase("back")) {
            Core.flip(galaxy_copy.t(), galaxy_copy, 0);
            Core.flip(alpha_mask.t(), alpha_mask, 0);
        } else {
            Core.flip(galaxy_copy, galaxy_copy, 1);
            Core.flip(galaxy_copy.t(), galaxy_copy, 1);
            Core.flip(alpha_mask, alpha_mask, 1);
            Core.flip(alpha_mask.t(), alpha_mask, 1);
        }

        return true;
    }

    @Override
    public boolean releaseLive() {
        if (galaxy != null) galaxy.release();
        if (galaxy_copy != null) galaxy_copy.release();
        if (alpha_mask != null) alpha_mask.release();
        if (contrast_mask != null) contrast_mask.release();
        // Clearing bmp makes the next live frame create a fresh bitmap at the size given to
        // initLive.
        bmp = null;
        return super.releaseLive();
    }

}

package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.representation.FilterRepresentation;

import org.opencv.core.Mat;

/**
 * ImageFilter
 *
 * applyFilter applies the filter and returns the processed image to the View
 * The View then displays this processed image
 *
 */
public interface ImageFilter {
    public boolean init(int previewWidth, int previewHeight,
                        FilterRepresentation rep, Context c);

    public boolean release();

    public boolean initLive(int previewWidth, int previewHeight,
                            FilterRepresentation rep, Context c);

    public boolean releaseLive();

    /**
     * Callers must keep the returned Bitmap, which may be a different object from the argument.
     */
    public Bitmap applyFilter(Bitmap mBitmap) throws HDException;

    public Object applyFilterLive(Object mLiveOverlay) throws HDException;

    /**
     * save works on full-size OpenCV Mats, while applyFilter works on preview Bitmaps.
     */
    public Mat save(Mat m) throws HDException;

}

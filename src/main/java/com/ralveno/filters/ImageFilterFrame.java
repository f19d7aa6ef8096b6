/*
 * Builds a frame overlay by blending a mask image over a picture through an
 * ImageFilterChannelBlend. The constructor chooses the portrait or landscape mask from the frame
 * representation and copies it into the cache as mask_overlay plus its extension. It then points a
 * channel-blend representation at that copy. applyFilter and save both forward to the blend
 * filter. setRotation and setFlip edit the cached mask file in place and then make the blend mode
 * release its mask.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.channelblend.ChannelBlend;
import com.ralveno.filters.edit.channelblend.ImageFilterChannelBlend;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationFrame;
import com.ralveno.filters.representation.edit.FilterRepresentationChannelBlend;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.opencv.core.Mat;

/**
 * Image Filter Mask
 *
 * Copies the portrait or landscape frame mask to the cache and blends it over the image
 * with a channel blend filter
 *
 */
public class ImageFilterFrame implements ImageFilter {

    /**
     * TAG labels this class's log lines.
     */
    static String TAG = "Image Filter Mask";
    Mat mInput, mask;
    String mName;
    FilterRepresentationChannelBlend blendRep;
    ImageFilterChannelBlend blendFilter;
    int mWidth,mHeight;
    Context context;
    private FilterRepresentationFrame filterRep;
    /**
     * The cached mask file name; the rotate and flip methods rewrite this same file.
     */
    String outFileName;
    boolean isFast;

    public ImageFilterFrame(int mWidth,int mHeight,FilterRepresentationFrame filterRep,Context context) {
        mInput = new Mat();
        mask = new Mat();
        mName = "Mask";
        this.filterRep = filterRep;

        String m;
        // A square image counts as portrait. For example, 1080 wide by 1920 high gives 1920 >=
        // 1080, so the portrait mask is used.
        if(mHeight>=mWidth)
            m = filterRep.getPortraitMask();
        else
            m = filterRep.getLandscapeMask();
        // The extension is kept from the mask name: "frame.png" gives ".png" and a cache file
        // named "mask_overlay.png". A name with no dot makes lastIndexOf return -1, and substring
        // then throws.
        String ext = m.substring(m.lastIndexOf('.'));
        outFileName = "mask_overlay" + ext;
        File delFile = new File(FileUtils.GetCacheDir(context)+"/"+outFileName);
        // Any earlier copy is deleted first; the result of delete is ignored, so a missing file
        // does no harm.
        delFile.delete();

        File inFile = new File(FileUtils.GetResourceDir(context)+m);
        File outFile = new File(context.getCacheDir()+"/"+outFileName);
        try {
            FileUtils.copyFile(new FileInputStream(inFile), new FileOutputStream(outFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a failed copy the constructor returns early, so blendRep, blendFilter, mWidth,
            // mHeight and context stay unset.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The blend reads the cached copy, not the resource, so later rotations and flips never
        // change the resource file.
        this.blendRep = new FilterRepresentationChannelBlend("ChannelBlend", filterRep.getBlendMode(), context.getCacheDir()+"/"+outFileName, filterRep.getAlpha(),isFast);
        this.blendFilter = new ImageFilterChannelBlend(mWidth,mHeight,blendRep,context);

        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.context = context;
    }

    @Override
    public Bitmap applyFilter(Bitmap mBitmap) throws HDException {
        return this.blendFilter.applyFilter(mBitmap);
    }

    @Override
    public Object applyFilterLive(Object mLiveOverlay) throws HDException {
        return null;
    }

    @Override
    public Mat save(Mat m) throws HDException {
        return this.blendFilter.save(m);
    }

    @Override
    public boolean init(int previewWidth, int previewHeight,
            FilterRepresentation rep, Context c) {
        // Only stores the new representation, size and context; the mask copy and the blend filter
        // built in the constructor are kept.
        mName = "Mask";

        this.filterRep = ((FilterRepresentationFrame) rep);
        this.mWidth = previewWidth;
        this.mHeight = previewHeight;
        this.context = c;

        return true;
       }

    @Override
    public boolean initLive(int previewWidth, int previewHeight,
            FilterRepresentation rep, Context c) {



        // Live preview is not supported: initLive and releaseLive return false, and
        // applyFilterLive returns null.
        return false;
    }

    @Override
    public boolean release() {
        // Both mats are released and nulled, so calling release a second time skips them.
        if (mInput != null) {
            mInput.release();
            mInput = null;
        }
        if (mask != null) {
            mask.release();
            mask = null;
        }

        return true;
    }

    @Override
    public boolean releaseLive() {

        return false;
    }

    public void setMode(int width, int height, String mode){
        // Forwards to the blend filter, which switches its blend mode for the given size.
        this.blendFilter.changeMode(width,height,mode);
    }

    public void setAlpha(int alpha){
        // Converts a seek-bar value into the blend alpha used by later applyFilter and save calls.
        blendRep.getAlpha().setValueFromSeekBar(alpha);
    }

    public void setRotation(String rotate){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoded as ARGB_8888 so that any transparency in the mask survives the round trip.
        Bitmap rotateMap = BitmapFactory.decodeFile(FileUtils.GetCacheDir(context)+ outFileName, opt);
        Log.i(TAG,"mask height and width = "+rotateMap.getHeight()+"  "+rotateMap.getWidth());
        // "clock", in any case, turns the mask 90 degrees clockwise and any other value turns it
        // 90 degrees counter-clockwise. Either way width and height swap, so a 1080x1920 mask
        // becomes 1920x1080.
        if(rotate.equalsIgnoreCase("clock")) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            rotateMap = Bitmap.createBitmap(rotateMap, 0, 0, rotateMap.getWidth(), rotateMap.getHeight(), matrix, true);
        }
        else{
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            rotateMap = Bitmap.createBitmap(rotateMap, 0, 0, rotateMap.getWidth(), rotateMap.getHeight(), matrix, true);
        }
        File outFile = new File(FileUtils.GetCacheDir(context)+ outFileName);
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the rotated bitmap is freed, and the blend mode's mask is not
            // released.
            rotateMap.recycle();
            return;
        }
        // The file is always written as PNG under the same name, whatever its
        // extension, so any alpha channel in the mask is kept.
        rotateMap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        try {
            outStream.flush();
            outStream.close();
            Log.i(TAG,"bitmap rotation successful");
        } catch (IOException e) {
            e.printStackTrace();
            rotateMap.recycle();
            return;
        }
        // The mask is released only after the new file has been written.
        rotateMap.recycle();
        ((ChannelBlend)this.blendFilter.getMode()).releaseMask();
    }

    public void setFlip(String flip){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap flipMap = BitmapFactory.decodeFile(FileUtils.GetCacheDir(context)+ outFileName, opt);
        Log.i(TAG,"mask height and width = "+flipMap.getHeight()+"  "+flipMap.getWidth());
        // "x" mirrors the mask left to right (a scale of -1 on x), and any other value mirrors it
        // top to bottom. The size stays the same.
        if(flip.equalsIgnoreCase("x")) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            flipMap = Bitmap.createBitmap(flipMap, 0, 0, flipMap.getWidth(), flipMap.getHeight(), matrix, true);
        }
        else{
            Matrix matrix = new Matrix();
            matrix.preScale(1,-1);
            flipMap = Bitmap.createBitmap(flipMap, 0, 0, flipMap.getWidth(), flipMap.getHeight(), matrix, true);
        }
        File outFile = new File(FileUtils.GetCacheDir(context)+ outFileName);
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            flipMap.recycle();
            return;
        }
        // Written as PNG under the existing name, just as in setRotation.
        flipMap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        try {
            outStream.flush();
            outStream.close();
            Log.i(TAG,"bitmap flip successful");
        } catch (IOException e) {
            e.printStackTrace();
            flipMap.recycle();
            return;
        }
        // The mask is released only after a successful write; the early returns above skip this
        // step.
        flipMap.recycle();
        ((ChannelBlend)this.blendFilter.getMode()).releaseMask();

    }

}

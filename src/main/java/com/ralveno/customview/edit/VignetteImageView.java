/*
 * Hosts a channel-blend edit on a bitmap, with a preview and a final save. init reads a JSON
 * script into a FilterRepresentationChannelBlend and renders a first preview. Execute then
 * re-renders that preview from the untouched original whenever the amount changes. Apply discards
 * both bitmaps and runs the same representation twice: once on the cached input.png, saved as the
 * small image, and once on the calibrated HD mat, saved as the HD image. SetBitmap must run before
 * init, because init sizes the filter from mWidth and mHeight, which stay 0 until then.
 */
package com.ralveno.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.channelblend.ImageFilterChannelBlend;
import com.ralveno.filters.representation.edit.FilterRepresentationChannelBlend;
import com.ralveno.middlelayer.script.edit.ChannelBlendScriptObject;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FileUtils;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class VignetteImageView extends CustomViewEdit {

    /**
     * Compared case-insensitively with the seek bar name given to Execute.
     */
    private final String SEEKBAR_AMOUNT = "Amount";

    /**
     * mBitmap is the unfiltered source; mBitmapCopy is the filtered preview on screen.
     */
    private Bitmap mBitmapCopy,mBitmap;
    private int mHeight, mWidth;
    private ChannelBlendScriptObject scriptObject;
    private FilterRepresentationChannelBlend filterRep;
    private ImageFilterChannelBlend filter;
    /**
     * Loop flags for the retry loops in Apply and Execute; each is reset to false before a loop
     * and set to true once a pass succeeds.
     */
    private boolean applySuccess = false;
    private boolean executeSuccess = false;

    public VignetteImageView(Context context) {
        super(context);
    }

    @Override
    /***
     * Revert to Original Image and Release mBitmapCopy
     */
    public void Revert() {
        // Shows the source again and frees the preview; the filter state itself is left unchanged.
        setImageBitmap(mBitmap);
        if (mBitmapCopy != null) {
            mBitmapCopy.recycle();
            mBitmapCopy = null;
        }
    }

    @Override
    public boolean release() {
        // Frees the base class's resources first, then this view's two bitmaps; it never reports
        // failure.
        super.release();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBitmapCopy != null) {
            mBitmapCopy.recycle();
            mBitmapCopy = null;
        }
        return true;
    }

    @Override
    public void SetBitmap(Bitmap bitmap) {
        setmBitmap(bitmap);
        setImageBitmap(bitmap);
        // The size recorded here is what init later hands to the script representation and the
        // filter.
        mWidth =  bitmap.getWidth();
        mHeight = bitmap.getHeight();
        setScaleListener();
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    @Override
    public boolean init(String scriptAddress) {

        boolean success = false;
        // superINIT runs before a new ImageFilterChannelBlend replaces any earlier filter.
        superINIT();
        setFilter(new ImageFilterChannelBlend());
        JsonParser<ChannelBlendScriptObject> js = new JsonParser<ChannelBlendScriptObject>();
        try {
            // The script path is relative to the resource directory; if parsing throws, init
            // reports failure without building a filter.
            scriptObject = js.DeSerialize(FileUtils.GetResourceDir(getContext()) + scriptAddress,
                    ChannelBlendScriptObject.class);
        } catch (HDException hde) {
            hde.printStackTrace();
            return false;
        }

        if (scriptObject != null) {
            filterRep = (FilterRepresentationChannelBlend) scriptObject.getFilterRepresentation(getContext(), mWidth,mHeight);
            filter.init(mWidth, mHeight, filterRep, getContext());
            success = true;

            try {
                // Renders the first preview with the alpha set from a seek-bar value of 25; a
                // non-retryable filter error turns the whole init into a failure.
                Execute(null, 25, null);
            } catch (HDException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    public void setFilter(ImageFilterChannelBlend filter) {
        this.filter = filter;
    }

    @Override
    public boolean Execute(String SeekBarName, int value, String action) throws HDException {
        // Only a null action or "stopTracking" causes a render, so drag updates with any other
        // action are ignored. A seek bar name other than null or "Amount" also does nothing. Both
        // cases still return true.
        if(action==null || action.equals("stopTracking")) {
            executeSuccess =false;
            if (SeekBarName == null) {
                if (filterRep != null)
                    filterRep.getAlpha().setValueFromSeekBar(value);
                // Each render starts from a fresh copy of the untouched source, so effects never
                // stack across seek-bar moves.
                mBitmapCopy = Bitmap.createBitmap(mBitmap);
                while(!executeSuccess)
                    try {
                        mBitmapCopy = filter.applyFilter(mBitmapCopy);
                        executeSuccess = true;
                        setImageBitmap(mBitmapCopy);
                    } catch (HDException hde) {
                        // Code 1004 repeats the same pass; any other code is rethrown as a new
                        // HDException that carries only the message.
                        if (hde.getCode() != 1004)
                            throw new HDException(hde.getMessage());
                    }
            } else if (SeekBarName.equalsIgnoreCase(SEEKBAR_AMOUNT)) {
                if (filterRep != null)
                    filterRep.getAlpha().setValueFromSeekBar(value);
                mBitmapCopy = Bitmap.createBitmap(mBitmap);

                while(!executeSuccess)
                    try {
                        mBitmapCopy = filter.applyFilter(mBitmapCopy);
                        executeSuccess = true;
                        setImageBitmap(mBitmapCopy);
                    } catch (HDException hde) {
                        if (hde.getCode() != 1004)
                            throw new HDException(hde.getMessage());
                    }
            }
        }

        return true;
    }

    @Override
    /***
     * On Apply run the filter on the cached preview and on the calibrated HD image and save both
     */
    public boolean Apply() throws HDException {
        boolean success = true;
        // With no preview, nothing was rendered and Apply returns true without saving.
        if (mBitmapCopy != null) {

                //Call recycle
                localBitmap=null;
                mBitmapCopy.recycle();
                mBitmapCopy = null;
            if(mBitmap != null){
                //Call recycle
                mBitmap.recycle();
                // Both bitmaps are dropped to free memory before the full-size mats are loaded;
                // afterwards only SetBitmap gives the view a source again.
                mBitmap = null;
            }

			/*   IMAGE PROCESSING    */

            Mat m1 = Imgcodecs.imread(getContext().getCacheDir() + "/input.png", Imgcodecs.IMREAD_UNCHANGED);
            // An empty Mat means input.png could not be read from the cache, which is reported as
            // code 1005.
            if (m1.empty()) {
                HDException hde = new HDException();
                hde.setCode(1005);
                hde.setMessage("Restart the Application as one or more Cache Files are missing");
                throw hde;
            }
            // A new filter is built for each pass so its size matches the mat being processed
            // rather than the preview.
            filter = new ImageFilterChannelBlend(m1.width(), m1.height(), filterRep, getContext());
            // code 1004 means the filter should be retried
            applySuccess = false;
            while(!applySuccess)
                try {
                    m1 = filter.save(m1);
                    if (!BitmapUtils.saveSmallMat(m1, getContext())) {
                        return false;
                    }
                    applySuccess = true;
                } catch (HDException hde) {
                    if (hde.getCode() != 1004)
                        throw new HDException(hde.getMessage());
                }
            // Reset so the HD pass below enters its own retry loop.
            applySuccess = false;


            m1.release();
            // The HD source is rebuilt from the bitmaps listed in filterRep.requiredBitmapsSave.
            m1 = BitmapUtils.getCalibratedHDMat(filterRep.requiredBitmapsSave, getContext());
            if (m1.empty()) {
                HDException hde = new HDException();
                hde.setCode(1005);
                hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
            }
            filter = new ImageFilterChannelBlend(m1.width(), m1.height(), filterRep, getContext());
            while(!applySuccess)
                try {
                    m1 = filter.save(m1);
                    if (!BitmapUtils.saveHDMat(m1, getContext())) {
                        m1.release();
                        return false;
                    }
                    applySuccess = true;
                } catch (HDException hde) {
                    if (hde.getCode() != 1004)
                        throw new HDException(hde.getMessage());
                }
            m1.release();
        }
        return success;
    }

    @Override
    public int[] setModeButton(String button) {

        // This view has no mode buttons, so it returns no values.
        return null;
    }
}

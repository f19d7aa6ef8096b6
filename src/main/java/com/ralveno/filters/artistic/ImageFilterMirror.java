/*
 * Builds mirror-image effects for camera frames. A strip half the frame wide or tall is cut out at
 * an offset taken from the representation's amount, then drawn into a full-size image twice, once
 * as it is and once flipped. For mirror types 5 to 8 the plain copy is first recoloured by a
 * native pass that reads an int lookup table. applyFilterLive serves preview frames and keeps its
 * bitmaps, Mat and tables in fields between calls, while save handles one full Mat with bitmaps it
 * recycles before returning. A constructor, init or initLive must set filterRep and the frame size
 * first, and releaseLive frees the cached objects.
 */
package com.ralveno.filters.artistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationMirror;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageFilterMirror extends ImageFilterImpl
{
    /**
     * Live-path buffers kept between frames: bitmap receives the whole converted frame, base holds
     * the half-size strip cut from it, and result is the full-size composite. Each is created only
     * while null and then reused, so the call that made it fixes its size and shape until
     * releaseLive recycles it. When outputIsMat is false, result is handed back as it is, so a
     * caller holding it sees its pixels replaced by the next applyFilterLive call.
     */
    Bitmap bitmap, result, base;
    /**
     * Scratch Mat that carries a strip in three-channel RGB form through the native recolouring.
     * applyFilterLive creates it once and keeps it across frames. save releases and nulls it after
     * each recoloured image, so whichever path recolours next allocates a new one.
     */
    Mat dualMat = null;
    /**
     * Main lookup table passed to nativeApplyFilterLive. returnArray fills it for mirror types 5,
     * 6, 7 and 8 and leaves it null for the others. Once filled, both paths reuse it until
     * releaseLive sets it back to null.
     */
    int[] intArray = null;
    /**
     * Second lookup table, built by returnArrayBabyPink and read only by the type 8 branches,
     * where it is applied after intArray on the same Mat.
     */
    int[] intArray2 = null;
    float amount;
    /**
     * Supplies the mirror type, the amount offset and the outputIsMat flag, and is read afresh on
     * every call. Changing the type on it therefore switches branches on the next frame, while the
     * cached buffers and tables stay as they were.
     */
    FilterRepresentationMirror filterRep;
    /**
     * camera is assigned only in initLive, from stored preferences. The horizontal live branches
     * call equalsIgnoreCase on it, so they rely on initLive having run before the first frame.
     * init and the sized constructor leave it null.
     */
    String mName, camera;
    /**
     * Frame size used for every bitmap and every offset. The Mat coming in must have exactly this
     * size, because Utils.matToBitmap copies it into a bitmap created at mWidth by mHeight and
     * requires both sizes to match.
     */
    int mirrorType, mWidth, mHeight;

    /**
     * Leaves every field at its default, so init or initLive must run before any filter call reads
     * filterRep or the frame size.
     */
    public ImageFilterMirror()
    {
    }

    /**
     * Sets only the frame size and the representation. It builds no buffers and leaves camera
     * null, so the horizontal live branches still need initLive.
     */
    public ImageFilterMirror(int previewWidth, int previewHeight, FilterRepresentationMirror filterRepresentations)
    {
    	mWidth = previewWidth;mHeight = previewHeight;
    	filterRep = filterRepresentations;
    }

    /**
     * Returns null for any source and never reads it; this class produces images through
     * applyFilterLive and save.
     */
    @Override
    public Bitmap applyFilter(Bitmap source) throws HDException
    {
    	return null;
    }
    
	/**
	 * Branches on the mirror type. Types 1 and 8 stack the strips vertically with the flipped one
	 * on top, and types 2, 5 and 7 stack them with the flipped one below. Types 3 and 6 place them
	 * side by side, and type 4 does the same but never recolours. Each branch copies the converted
	 * frame into bitmap, shifts it into base, draws base flipped and then plain into result, and
	 * returns result either as the cached bitmap or as a new three-channel Mat.
	 */
	@Override
	public Object applyFilterLive(Object input) throws HDException 
	{
		// Every branch below casts objResult to Mat and releases it once copied, so the conversion
		// has to produce an mWidth by mHeight Mat here. The two inputConversion fields passed
		// along are inherited, not declared in this class.
		Object objResult = FilterUtils.inputConversions(filterRep, mWidth, mHeight, inputConversionBitmap, inputConversionMat, input);
		// Stays null when the mirror type is none of 1 to 8, because no branch then assigns it.
		Object returnObj = null;
		// Types 1 and 8 share the same geometry; type 8 only adds two recolouring passes on the
		// lower strip.
		if(filterRep.getMirrorType() == 1 || filterRep.getMirrorType() == 8)
		{
			//this is top to bottom
			if(bitmap == null)
        		bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			// The frame is copied into the cached bitmap and the Mat is released at once, so from
			// here on the branch works only with bitmaps and canvases.
			Utils.matToBitmap((Mat)objResult, bitmap);
			((Mat)objResult).release();			
			
			//itemp is going to be half or 1/2 (plus 1) the height of frame/view
			int itemp = mHeight / 2;
			// Rounds half the height up to an even count. A height of 480 gives 240 unchanged,
			// while 482 gives 241 and then 242. The same rounding decides whether the extra pixel
			// of shift below applies.
			if(itemp % 2 == 1)
				itemp++;
			
			// base is allocated only while null, so it keeps the shape of whichever branch created
			// it first: mWidth by itemp in the vertical branches, or itemp by mHeight in the
			// horizontal ones. That shape holds until releaseLive recycles it.
			if(base == null)
				base = Bitmap.createBitmap(mWidth, itemp, Bitmap.Config.ARGB_8888);
			
			// The Canvas wraps the cached base without clearing it. Each frame repaints only the
			// rows the shifted frame covers, and rows it does not reach keep their earlier pixels.
			Canvas canvas = new Canvas(base);
			Matrix matrix = new Matrix();
			// Base row y shows frame row y minus mirror_trans. With a height of 480, amount 0.5
			// gives 0 and base shows rows 0 to 239, amount 0.25 gives -120 and rows 120 to 359,
			// and amount 0 gives -240 and rows 240 to 479. An amount above 0.5 gives a positive
			// shift, which pushes the frame down inside base and leaves its top rows undrawn.
			float mirror_trans = (filterRep.getAmount() - (float)0.5) * mHeight;
        	// Applies only when itemp was rounded up. With a height of 482, itemp 242 exceeds 241,
        	// so the shift grows by one pixel.
        	if(itemp > (mHeight / 2))
        		mirror_trans += 1;
			matrix.postTranslate(0, mirror_trans);
		    // Drawing with the matrix and a null paint copies the shifted frame into base; any
		    // part of the frame that lands outside base's bounds is clipped away.
		    canvas.drawBitmap(bitmap, matrix, null);
        
		    // result is allocated at full size on the first frame only. Later frames draw over the
		    // previous composite rather than into a blank bitmap.
		    if(result == null)
        		result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result);
        	matrix.reset();
        	// setScale(1, -1) followed by postTranslate(0, mHeight/2) maps base row y to result
        	// row mHeight/2 - y. With a height of 480, base row 0 lands on row 239 and base row
        	// 239 on row 0, so the upside-down strip fills the upper half.
        	matrix.setScale(1, -1);
        	matrix.postTranslate(0, mHeight/2);
        
		    // The flipped copy is drawn before any recolouring. In type 8 the upper half therefore
		    // keeps the frame's own colours, and only the lower copy is tinted.
		    canvas3.drawBitmap(base, matrix, null);
        
		    if(filterRep.getMirrorType() == 8)
		    {
		    	// Each table is built only while its field is null and is reused after that.
		    	// intArray keeps whatever table returnArray made for the mirror type current at
		    	// that call.
		    	if(intArray == null)
		    		returnArray();
		    	if(intArray2 == null)
		    		returnArrayBabyPink();
		    	//this is for top to bottom finishing below
        	
			    if(dualMat == null)
		    		dualMat = new Mat();
			    // base is copied into dualMat and its alpha channel dropped. The native pass
			    // therefore always receives a three-channel RGB image rather than the four-channel
			    // RGBA that bitmapToMat produces.
			    Utils.bitmapToMat(base, dualMat);
			    Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
			    // Two passes in fixed order on the same Mat: the returnArray table first, then the
			    // returnArrayBabyPink table. The image is read back from dualMat straight after,
			    // so the second pass works on the output of the first.
			    nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
			    nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray2);
			    // matToBitmap accepts the three-channel Mat and writes the recoloured pixels back
			    // into base, which is then drawn as the lower strip.
			    Utils.matToBitmap(dualMat, base);        
        	}
		    // The plain strip starts at row mHeight/2, so with a height of 480 it covers rows 240
		    // to 479 beneath the flipped copy.
		    canvas3.drawBitmap(base, 0, mHeight/2, null);
		    // With outputIsMat set, a new Mat is created every frame and its alpha channel
		    // dropped; this class keeps no reference to it. Otherwise the cached result bitmap
		    // itself is returned, which the next call redraws and releaseLive recycles.
		    if(filterRep.outputIsMat)
		    {
		    	returnObj = new Mat();
		    	Utils.bitmapToMat(result, (Mat)returnObj);
            
		    	Imgproc.cvtColor((Mat)returnObj, (Mat)returnObj, Imgproc.COLOR_RGBA2RGB);
		    }
		    else
		    	returnObj = result;
		}
		else if(filterRep.getMirrorType() == 2 || filterRep.getMirrorType() == 5 || filterRep.getMirrorType() == 7)
		{
			//the top half is mirrored onto the bottom
			if(bitmap == null)
        		bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			// Types 2, 5 and 7 build base exactly as the first branch does; only the placement of
			// the two copies is reversed, with the flipped strip below.
			Utils.matToBitmap((Mat)objResult, bitmap);
			((Mat)objResult).release();
			
			// Same even rounding as the first branch. With a height of 482, itemp becomes 242 and
			// the shift computed next gains one pixel.
			int itemp = mHeight / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			if(base == null)
				base = Bitmap.createBitmap(mWidth, itemp, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(base);
			Matrix matrix = new Matrix();
			float mirror_trans = (filterRep.getAmount() - (float)0.5) * mHeight;
        	if(itemp > (mHeight / 2))
        		mirror_trans += 1;
			matrix.postTranslate(0, mirror_trans);
		    canvas.drawBitmap(bitmap, matrix, null);
        
        	if(result == null)
        		result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result);
        	matrix.reset();
        	matrix.setScale(1, -1);
        	// postTranslate(0, mHeight) maps base row y to result row mHeight - y. With a height
        	// of 480, base row 0 lands on row 479 and base row 239 on row 240, so the upside-down
        	// strip fills the lower half and the plain copy drawn later takes the upper half.
        	matrix.postTranslate(0, mHeight);
        
        	canvas3.drawBitmap(base, matrix, null);
        
        	// Types 5 and 7 tint the plain copy with one table; type 2 leaves it in the frame's
        	// colours.
        	if(filterRep.getMirrorType() == 5 || filterRep.getMirrorType() == 7)
        	{
        		// Built only while null, on the first tinted frame, and reused until releaseLive
        		// clears it.
        		if(intArray == null)
        			returnArray();
        		if(dualMat == null)
        			dualMat = new Mat();
        		Utils.bitmapToMat(base, dualMat);
        		// Type 7 reduces the strip to a single grey channel and then expands it back to
        		// three equal channels, so its table is applied to a grey image. Type 5 only drops
        		// alpha and keeps the colours.
        		if(filterRep.getMirrorType() == 7)
        		{
	        		Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2GRAY);
	        		Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_GRAY2RGB);
        		}
        		else
        			Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
        		// One pass with intArray only; intArray2 is neither built nor used for types 5 and
        		// 7.
        		nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
        		Utils.matToBitmap(dualMat, base);
        	}
        	// The plain, possibly tinted strip is drawn last at the origin, so it fills the upper
        	// half over whatever the previous frame left there.
        	canvas3.drawBitmap(base, 0, 0, null);
        
        	if(filterRep.outputIsMat)
        	{
        		returnObj = new Mat();
        		Utils.bitmapToMat(result, (Mat)returnObj);
            
        		Imgproc.cvtColor((Mat)returnObj, (Mat)returnObj, Imgproc.COLOR_RGBA2RGB);
        	}
        	else
        		returnObj = result;
		}
		else if(filterRep.getMirrorType() == 3 || filterRep.getMirrorType() == 6)
		{
			// Types 3 and 6 cut a vertical strip half the width wide and full height. The stored
			// camera facing decides which side the flipped copy lands on.
			if(bitmap == null)
        		bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Utils.matToBitmap((Mat)objResult, bitmap);
			((Mat)objResult).release();			
			
			// Rounds half the width up to an even count. A width of 640 gives 320, while 642 gives
			// 321 and then 322, which also triggers the extra pixel of shift below.
			int itemp = mWidth / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			if(base == null)
				base = Bitmap.createBitmap(itemp, mHeight, Bitmap.Config.ARGB_8888);
			// base here is itemp columns by mHeight rows. If a vertical branch created base first,
			// this branch reuses that earlier shape instead.
			Canvas canvas = new Canvas(base);
			Matrix matrix = new Matrix();
        	float mirror_trans;
			// The shift depends on the camera. For the back camera it is -amount × mWidth: with a
			// width of 640, amount 0 shows columns 0 to 319 and amount 0.5 shows 320 to 639. For
			// any other stored value, including the empty default, it is (amount - 0.5) × mWidth:
			// amount 0.5 shows columns 0 to 319 and amount 0 shows 320 to 639.
			if(camera.equalsIgnoreCase("back"))
				mirror_trans = -1 * filterRep.getAmount() * mWidth;
        	else
        		mirror_trans = (filterRep.getAmount() - (float)0.5) * mWidth;
        	if(itemp > (mWidth / 2))
        		mirror_trans += 1;

        	// The shift is along x only; base column x shows frame column x minus mirror_trans.
        	matrix.postTranslate(mirror_trans, 0);
		    canvas.drawBitmap(bitmap, matrix, null);
        
		    if(result == null)
        		result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result);
        	matrix.reset();
		    
		    // Back camera: setScale(-1, 1) then postTranslate(mWidth, 0) maps base column x to
		    // mWidth - x. With a width of 640, base column 0 lands on 639 and column 319 on 320,
		    // so the mirrored strip fills the right half and the plain strip, drawn later at
		    // column 0, covers 0 to 319.
		    if(camera.equalsIgnoreCase("back"))
        	{
        		matrix.setScale(-1, 1);
        		matrix.postTranslate(mWidth, 0);

        		canvas3.drawBitmap(base, matrix, null);
        
        		// Type 6 tints only the plain copy, because the flipped one is already in result;
        		// type 3 draws both copies in the frame's colours.
        		if(filterRep.getMirrorType() == 6)
        		{
        			if(intArray == null)
        				returnArray();
        			
        			if(dualMat == null)
        				dualMat = new Mat();
        			// The strip goes through dualMat as three-channel RGB, gets one table pass,
        			// and returns to base before being drawn.
        			Utils.bitmapToMat(base, dualMat);
        			Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
        			nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
        			Utils.matToBitmap(dualMat, base);
        		}
        		
        		canvas3.drawBitmap(base, (float)0.0, (float)0.0, null);
        	}
        	else
        	{
        		// Other facing: postTranslate(mWidth / 2, 0) maps column x to mWidth/2 - x. Base
        		// column 0 lands on 319 and column 319 on 0 for a width of 640, so the mirrored
        		// strip fills the left half. The plain strip, drawn at column mWidth/2, takes the
        		// right half, reversing the back-camera layout.
        		matrix.setScale(-1, 1);
        		matrix.postTranslate(mWidth / 2, 0);

        		canvas3.drawBitmap(base, matrix, null);
        
        		if(filterRep.getMirrorType() == 6)
        		{
        			if(intArray == null)
        				returnArray();
        			
        			if(dualMat == null)
        				dualMat = new Mat();
        			Utils.bitmapToMat(base, dualMat);
        			Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
        			nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
        			Utils.matToBitmap(dualMat, base);        
        		}
        		// With a width of 640 the plain strip covers columns 320 to 639, directly beside
        		// the mirrored strip that ends at column 319.
        		canvas3.drawBitmap(base, mWidth/2, 0, null);
        	}
		    
            if(filterRep.outputIsMat)
		    {
		    	returnObj = new Mat();
		    	Utils.bitmapToMat(result, (Mat)returnObj);
            
		    	Imgproc.cvtColor((Mat)returnObj, (Mat)returnObj, Imgproc.COLOR_RGBA2RGB);
		    }
		    else
		    	returnObj = result;
		}
        else if(filterRep.getMirrorType() == 4)
        {
			// Type 4 builds base with the same strip width and camera-dependent shifts as types 3
			// and 6. It swaps the sides for each facing and never recolours, so it needs neither a
			// table nor dualMat.
			if(bitmap == null)
        		bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Utils.matToBitmap((Mat)objResult, bitmap);
			((Mat)objResult).release();			
			
			int itemp = mWidth / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			if(base == null)
				base = Bitmap.createBitmap(itemp, mHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(base);
			Matrix matrix = new Matrix();
        	float mirror_trans;
			if(camera.equalsIgnoreCase("back"))
				mirror_trans = -1 * filterRep.getAmount() * mWidth;
        	else
        		mirror_trans = (filterRep.getAmount() - (float)0.5) * mWidth;
        	if(itemp > (mWidth / 2))
        		mirror_trans += 1;

        	matrix.postTranslate(mirror_trans, 0);
		    canvas.drawBitmap(bitmap, matrix, null);
        
		    if(result == null)
        		result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result);
        	matrix.reset();
        	// Back camera here: postTranslate(mWidth / 2, 0) puts the mirrored strip on the left,
        	// and the plain strip goes on the right at mWidth/2. This is the reverse of the
        	// back-camera layout in the types 3 and 6 branch.
        	if(camera.equalsIgnoreCase("back"))
        	{
        		matrix.setScale(-1, 1);
        		matrix.postTranslate(mWidth / 2, 0);

        		canvas3.drawBitmap(base, matrix, null);
        
        		canvas3.drawBitmap(base, mWidth/2, 0, null);
        	}
        	else
        	{
        		// Other facing: postTranslate(mWidth, 0) puts the mirrored strip on the right, and
        		// the plain strip goes on the left at column 0.
        		matrix.setScale(-1, 1);
        		matrix.postTranslate(mWidth, 0);

        		canvas3.drawBitmap(base, matrix, null);
        
        		canvas3.drawBitmap(base, 0, 0, null);
        	}
        
        	if(filterRep.outputIsMat)
		    {
		    	returnObj = new Mat();
		    	Utils.bitmapToMat(result, (Mat)returnObj);
            
		    	Imgproc.cvtColor((Mat)returnObj, (Mat)returnObj, Imgproc.COLOR_RGBA2RGB);
		    }
		    else
		    	returnObj = result;
		}
		// Either the cached result bitmap, a newly allocated Mat, or null when no branch matched.
		return returnObj;
	}
 
	/**
	 * Implemented in native code. Each caller passes the native address of a three-channel Mat
	 * from getNativeObjAddr together with one table, then reads the image back from that same Mat.
	 */
	protected native void nativeApplyFilterLive(long source, int[] colorBalance);

	/**
	 * Full-resolution path: it takes one Mat, releases it, builds the mirrored image in bitmaps
	 * allocated and recycled within this call, and returns a new Mat that nothing here keeps. The
	 * type groups match applyFilterLive, but the split differs. Types 1 and 8 divide the frame by
	 * width, types 3, 4 and 6 divide it by height, and only types 2, 5 and 7 keep the live
	 * direction. Shifts here always use -amount times the split dimension, with no camera check.
	 */
	@Override
	public Mat save(Mat source) throws HDException {
		Mat returnObj = null;
        // Swaps the first and third channels of source in place. matToBitmap stores them swapped,
        // and the drawing and any table pass work on that swapped order. The final RGBA2BGR swaps
        // them back: a pixel stored as (r, g, b) becomes (b, g, r) here and leaves as (r, g, b),
        // so the returned Mat keeps the input's channel order.
        Imgproc.cvtColor(source, source, Imgproc.COLOR_RGB2BGR);
		
        if(filterRep.getMirrorType() == 1 || filterRep.getMirrorType() == 8)
		{
        	// topB is a fresh full-size bitmap on each call. source is released right after the
        	// copy, so the caller's Mat holds no data once a branch has run.
        	Bitmap topB = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(source, topB);
			source.release();
			
			// Half the width, rounded up to even. With a width of 4000, itemp is 2000, and the
			// one-pixel extra shift applies only when rounding happened.
			int itemp = mWidth / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			// result2 holds the strip at itemp by mHeight; it is created per call and never stored
			// in a field.
			Bitmap result2 = Bitmap.createBitmap(itemp, mHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result2);
			Matrix matrix = new Matrix();
			// Shift of -amount × mWidth with no camera check. With a width of 4000 and amount 0.25
			// the shift is -1000, so result2 holds columns 1000 to 2999; amount 0 gives columns 0
			// to 1999.
			float mirror_trans = -1 * filterRep.getAmount() * mWidth;
        	if(itemp > (mWidth / 2))
        		mirror_trans += 1;

        	matrix.postTranslate(mirror_trans, 0);
		    canvas.drawBitmap(topB, matrix, null);
        	// topB is recycled as soon as its pixels are in result2, so only the strip and the
        	// composite stay allocated from here on.
        	topB.recycle();
        
		    Bitmap result3 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		    Canvas canvas3 = new Canvas(result3);
        	matrix.reset();
        	matrix.setScale(-1, 1);
        	// Column x of result2 maps to mWidth - x, so the mirrored strip fills the right half;
        	// the plain strip goes to the left half afterwards.
        	matrix.postTranslate(mWidth, 0);
		    canvas3.drawBitmap(result2, matrix, null);
		    
        	// Type 8 runs both tables in the same order as the live path, here on the
        	// channel-swapped strip. Each table is built only if no earlier call has left it in
        	// its field.
        	if(filterRep.getMirrorType() == 8)
		    {
		    	if(intArray == null)
		    		returnArray();
		    	if(intArray2 == null)
		    		returnArrayBabyPink();
			    if(dualMat == null)
		    		dualMat = new Mat();
			    // The strip passes through dualMat as three channels before the tables run, just
			    // as in the live branch.
			    Utils.bitmapToMat(result2, dualMat);
			    Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
			    nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
			    nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray2);        
			    Utils.matToBitmap(dualMat, result2);        
			    // dualMat is released and nulled after each use here, so save holds no Mat between
			    // calls and the live path allocates a new one on its next tinted frame.
			    dualMat.release();
			    dualMat = null;
		    }
        
		    // The plain, possibly tinted strip is drawn last at the origin, over the left half.
		    canvas3.drawBitmap(result2, 0, 0, null);
        
        	// Both working bitmaps are recycled before returning, so analyze is the only object
        	// this branch hands out.
        	result2.recycle();        
        	Mat analyze = new Mat();
        	Utils.bitmapToMat(result3, analyze);
        	result3.recycle();
            
        	// Drops alpha and restores the input's channel order, undoing the swap made at the
        	// start of save.
        	Imgproc.cvtColor(analyze, analyze, Imgproc.COLOR_RGBA2BGR);

        	returnObj = analyze;
		}
		else if(filterRep.getMirrorType() == 2 || filterRep.getMirrorType() == 5 || filterRep.getMirrorType() == 7)
		{
        	// Types 2, 5 and 7 split by height as in the live path, with the plain strip on top
        	// and the mirrored strip below, but the shift is -amount × mHeight. With a height of
        	// 3000 and amount 0.25, itemp is 1500 and result2 holds rows 750 to 2249.
        	Bitmap topB = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(source, topB);
			source.release();
			int itemp = mHeight / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			Bitmap result2 = Bitmap.createBitmap(mWidth, itemp, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result2);
			Matrix matrix = new Matrix();
			float mirror_trans = -1 * filterRep.getAmount() * mHeight;
        	if(itemp > (mHeight / 2))
        		mirror_trans += 1;
			matrix.postTranslate(0, mirror_trans);
		    canvas.drawBitmap(topB, matrix, null);
		    topB.recycle();
        
		    Bitmap result3 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result3);
        	matrix.reset();
        	matrix.setScale(1, -1);
        	// Row y of result2 maps to mHeight - y, so the mirrored strip fills the lower half:
        	// with a height of 3000, row 0 lands on 2999 and row 1499 on 1500.
        	matrix.postTranslate(0, mHeight);
        
        	canvas3.drawBitmap(result2, matrix, null);
		    
		    // Types 5 and 7 tint the plain strip with the single intArray table, and type 7 greys
		    // it first, as in applyFilterLive.
		    if(filterRep.getMirrorType() == 5 || filterRep.getMirrorType() == 7)
        	{
        		if(intArray == null)
        			returnArray();
        		if(dualMat == null)
        			dualMat = new Mat();
        		Utils.bitmapToMat(result2, dualMat);
        		if(filterRep.getMirrorType() == 7)
        		{
	        		Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2GRAY);
	        		Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_GRAY2RGB);
        		}
        		else
        			Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
        		nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
        		Utils.matToBitmap(dualMat, result2);
        		// Released and nulled as in the type 8 branch, so no Mat from this call outlives
        		// it.
        		dualMat.release();
        		dualMat = null;
        	}
        
		    canvas3.drawBitmap(result2, 0, 0, null);
        
        	result2.recycle();        
        	Mat analyze = new Mat();
        	Utils.bitmapToMat(result3, analyze);
        	result3.recycle();
            
        	Imgproc.cvtColor(analyze, analyze, Imgproc.COLOR_RGBA2BGR);

        	returnObj = analyze;
		}
		else if(filterRep.getMirrorType() == 3 || filterRep.getMirrorType() == 6)
		{
			//this is top to bottom
        	Bitmap topB = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			// Types 3 and 6 split by height here, using the same shift and layout as the 2, 5 and
			// 7 branch. Only type 6 tints the plain upper strip, and it uses intArray alone.
			Utils.matToBitmap(source, topB);
			source.release();
			int itemp = mHeight / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			Bitmap result2 = Bitmap.createBitmap(mWidth, itemp, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result2);
			Matrix matrix = new Matrix();
			// Same -amount × mHeight shift as the 2, 5 and 7 branch, so amount 0 keeps rows 0 to
			// itemp - 1 of the frame in result2.
			float mirror_trans = -1 * filterRep.getAmount() * mHeight;
        	if(itemp > (mHeight / 2))
        		mirror_trans += 1;

        	matrix.postTranslate(0, mirror_trans);
		    canvas.drawBitmap(topB, matrix, null);
		    topB.recycle();
        
		    Bitmap result3 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result3);
        	matrix.reset();
        	matrix.setScale(1, -1);
        	matrix.postTranslate(0, mHeight);
        
        	canvas3.drawBitmap(result2, matrix, null);
        
        	if(filterRep.getMirrorType() == 6)
    		{
    			if(intArray == null)
    				returnArray();
    			
    			if(dualMat == null)
    				dualMat = new Mat();
    			Utils.bitmapToMat(result2, dualMat);
    			Imgproc.cvtColor(dualMat, dualMat, Imgproc.COLOR_RGBA2RGB);
    			nativeApplyFilterLive(dualMat.getNativeObjAddr(), intArray);        
    			Utils.matToBitmap(dualMat, result2);        
    			dualMat.release();
    			dualMat = null;
    		}
        	// Drawn at the origin, so the plain strip fills the upper half above the mirrored one.
        	canvas3.drawBitmap(result2, (float)0.0, (float)0.0, null);
        
        	result2.recycle();        
        	Mat analyze = new Mat();
        	Utils.bitmapToMat(result3, analyze);
        	result3.recycle();
            
        	Imgproc.cvtColor(analyze, analyze, Imgproc.COLOR_RGBA2BGR);

        	returnObj = analyze;
		}
		else if(filterRep.getMirrorType() == 4)
		{
			//this is top to bottom
        	Bitmap topB = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			// Type 4 also splits by height, with the mirrored strip above and the plain strip
			// below. It never tints, so neither a table nor dualMat is touched.
			Utils.matToBitmap(source, topB);
			source.release();
			int itemp = mHeight / 2;
			if(itemp % 2 == 1)
				itemp++;
			
			Bitmap result2 = Bitmap.createBitmap(mWidth, itemp, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result2);
			Matrix matrix = new Matrix();
			float mirror_trans = -1 * filterRep.getAmount() * mHeight;
        	if(itemp > (mHeight / 2))
        		mirror_trans += 1;
			matrix.postTranslate(0, mirror_trans);
		    canvas.drawBitmap(topB, matrix, null);
		    topB.recycle();
        
        	Bitmap result3 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas3 = new Canvas(result3);
        	matrix.reset();
        	matrix.setScale(1, -1);
        	// postTranslate(0, mHeight/2) maps row y to mHeight/2 - y. With a height of 3000, row
        	// 0 lands on 1499 and row 1499 on 0, so the mirrored strip fills rows 0 to 1499, and
        	// the plain strip drawn next at row 1500 fills the rest.
        	matrix.postTranslate(0, mHeight/2);
        
        	canvas3.drawBitmap(result2, matrix, null);
        
        	canvas3.drawBitmap(result2, 0, mHeight/2, null);
        
        	result2.recycle();        
        	Mat analyze = new Mat();
        	Utils.bitmapToMat(result3, analyze);
        	result3.recycle();
            
        	Imgproc.cvtColor(analyze, analyze, Imgproc.COLOR_RGBA2BGR);

        	returnObj = analyze;
		}
		// Null when the type is none of 1 to 8. In that case source has been converted to BGR in
		// place but not released, so the caller still owns it.
		return returnObj;
	}	

    /**
     * Stores the representation and size without touching camera or any buffer. The cast throws
     * ClassCastException unless a FilterRepresentationMirror is passed. Buffers already cached
     * keep their old size until releaseLive clears them.
     */
    @Override
    public boolean init(int previewWidth, int previewHeight, FilterRepresentation filterRepresentations, Context context) 
    {
    	filterRep = (FilterRepresentationMirror) filterRepresentations;
    	mWidth = previewWidth;
    	mHeight = previewHeight;
    	return true;
    }
        
    /**
     * Same as init, plus the camera facing. Later branches compare that value with back in any
     * letter case, and any other value, including the empty default, selects the non-back shifts
     * and layouts.
     */
    @Override
    public boolean initLive(int previewWidth, int previewHeight, FilterRepresentation filterRepresentations, Context context) 
    {
    	filterRep = (FilterRepresentationMirror) filterRepresentations;
    	mWidth = previewWidth;
    	mHeight = previewHeight;
    	// Preferences are opened in private mode under a fixed file name; the value read is a
    	// string stored under the facing key.
    	SharedPreferences sharedpreferences = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
    	camera = sharedpreferences.getString("Camera_Facing", "");
    	return true;
    }

    /**
     * Delegates to releaseLive and reports true whatever that returns.
     */
    @Override
    public boolean release() {
    	releaseLive();
        return true;
    }
    
    /**
     * Recycles each cached bitmap, releases dualMat and drops both tables, nulling every
     * reference. The next live frame therefore reallocates buffers at the current size and shape,
     * and rebuilds the tables from the mirror type current at that point. Each step checks for
     * null first, so fields that were never allocated are skipped.
     */
    @Override
    public boolean releaseLive() {
    	if(bitmap != null)
    	{
    		bitmap.recycle();
    		bitmap = null;
    	}
    	if(result != null)
    	{
    		result.recycle();
    		result = null;
    	}
    	if(base != null)
    	{
    		base.recycle();
    		base = null;
    	}
    	if(dualMat != null)
    	{
    		dualMat.release();
    		dualMat = null;
    	}
    	intArray = null;
    	intArray2 = null;
        return super.releaseLive();
    }
    
    /**
     * Picks the main table by mirror type: types 5, 6, 7 and 8 each get a different array, and any
     * other type leaves intArray null. Every caller runs it only while intArray is null, so a
     * table, once built, serves every later frame and save until releaseLive clears it.
     */
    public void returnArray()
    {
    	// Cleared first so that a type with no table ends with intArray null rather than holding
    	// an earlier table.
    	intArray = null;
    	if(filterRep.getMirrorType() == 5)
		{
    		// Type 5 uses an array literal, so its length is the number of values listed, and no
    		// entry relies on Java's zero default.
    		int[] sin = {35, 35, 35,	36, 36, 36,	37, 37,	38, 38, 38,	39, 39, 39, 39,	40,
    				41, 41,	41, 41,	42,	43, 43,	44, 44,	45, 46,	46,	47, 47, 47,	48,
    				48,	49,	50,	50,	50,	50,	51,	52,	52,	53,	54,	54,	54,	54,
    				56,	57,	57,	58,	60,	60,	61,	62,	62,	64,	65,	65,	67,	68,	68,	70,	71,	71,	73,	75,	75,
    				76,	78,	79,	79,	81,	83,	83,	84,	84,	84,
    				86,	88,	89,	89,	91,	93,	95,	95,	96,	98,	100,100,103,105,107,108,108,110,112,114,117,117,119,120,122,123,123,
    				127,128,130,130,131,135,135,136,138,139,142,144,145,148,148,149,151,152,155,156,158,160,161,163,165,166,168,170,171,173,173,
    				174,175,177,178,178,181,181,183,184,185,186,187,188,189,190,190,191,192,193,194,194,195,196,196,197,197,198,199,200,200,201,
    				202,202,203,203,204,205,205,206,207,207,208,208,209,209,210,211,211,211,212,212,213,214,214,215,215,216,216,217,218,218,219,219,220,220,
    				221,221,222,222,223,223,223,224,224,225,226,226,226,227,228,228,228,229,229,230,230,231,231,232,232,232,232,233,233,234,235,235,236,236,236,
    				237,237,238,238,238,238,239,239,240,240,240,241,241,241,242,242,242,243,243,243,244,
    				22, 22,	22,	22,	22,	22,	22,	22,	22,	22,	22,	22,	22,	22,	23,	23,	24,	25,	25,	26,	26,	26,	27,	28,	28,	29,	29,
    				30,	30,	31,	32,	33,	33,	34,	35,	36,	36,	37,	37,	39,	39,	40,	42,	43,	43,	44,	46,	47,
    				47,	48,	48,	50,	51,	52,	53,	56,	57,	57,	58,	61,	62,	64,	65,	68,	68,	70,	71,	73,	76,
    				78,	79,	79,	81,	84,	86,	88,	89,	93,	93,	93,	95,	96,	98,	102,103,105,107,107,108,112,114,115,117,119,120,123,123,125,127,128,130,131,135,136,138,139,139,139,141,142,144,145,147,
    				149,151,152,154,155,156,158,159,160,160,161,163,164,165,166,168,169,170,171,172,172,173,174,175,176,177,178,179,180,181,181,
    				181,182,183,184,185,185,186,187,188,188,188,189,190,190,191,191,191,192,193,193,193,194,194,195,196,196,197,197,198,198,199,
    				199,200,200,201,201,202,202,202,203,203,204,204,205,205,206,207,207,208,208,209,209,210,211,211,212,212,213,214,215,215,215,
    				216,216,217,218,219,219,220,220,221,222,222,223,223,225,225,226,226,227,228,228,228,229,230,230,231,232,232,233,233,234,235,
    				235,236,236,237,237,238,238,239,239,240,240,240,241,242,242,242,243,243,244,
    				83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	83,	84,	84,	86,
    				88,	88,	89,	91,	91,	93,	95,	95,	96,	98,	98,	100,102,102,103,105,105,107,107,107,108,108,108,110,112,112,114,115,115,117,119,119,120,122,
    				122,122,123,123,125,127,127,128,130,130,131,131,131,133,135,135,136,138,138,139,139,
    				139,141,142,142,142,144,144,145,145,145,147,148,148,149,151,151,152,152,152,154,155,155,156,158,158,158,159,
    				159,160,161,161,161,163,163,164,165,165,166,166,166,168,168,168,169,170,170,171,171,
    				171,172,173,173,174,174,174,175,176,176,177,178,178,178,179,179,180,181,181,181,181,181,182,183,183,184,185,
    				185,185,185,185,186,186,186,187,188,188,188,188,188,189,190,190,190,190,190,191,191,
    				191,192,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,
    				193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,
    				193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,
    				193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193,193};
    		intArray = sin;
		}
    	else if(filterRep.getMirrorType() == 6)
		{
		    // Type 6 table. new int[768] is zero-filled by Java, so only assigned indices differ
		    // from 0. Entries 0 to 88 and 256 to 331 keep 0, entries 89 to 255 and 332 to 511 are
		    // set one by one, and entries 512 to 767 are all set.
		    int[] cos = new int[768];//red
		    cos[89] =2;
		    cos[90] =5;
		    cos[91] =9;
		    cos[92] =11;
		    cos[93] =16;
		    cos[94] =18;
		    cos[95] =23;
		    cos[96] =25;
		    cos[97] =29;
		    cos[98] =32;
		    cos[99] =34;
		    cos[100] =38;
		    cos[101] =40;
		    cos[102] =45;
		    cos[103] =47;
		    cos[104] =52;
		    cos[105] =54;
		    cos[106] =58;
		    cos[107] =60;
		    cos[108] =65;
		    cos[109] =67;
		    cos[110] =71;
		    cos[111] =73;
		    cos[112] =76;
		    cos[113] =80;
		    cos[114] =82;
		    cos[115] =86;
		    cos[116] =88;
		    cos[117] =93;
		    cos[118] =95;
		    cos[119] =99;
		    cos[120] =101;
		    cos[121] =105;
		    cos[122] =107;
		    cos[123] =109;
		    cos[124] =113;
		    cos[125] =115;
		    cos[126] =119;
		    cos[127] =121;
		    cos[128] =125;
		    cos[129] =127;
		    cos[130] =131;
		    cos[131] =133;
		    cos[132] =136;
		    cos[133] =138;
		    cos[134] =142;
		    cos[135] =144;
		    cos[136] =146;
		    cos[137] =149;
		    cos[138] =151;
		    cos[139] =155;
		    cos[140] =156;
		    cos[141] =160;
		    cos[142] =162;
		    cos[143] =165;
		    cos[144] =167;
		    cos[145] =170;
		    cos[146] =172;
		    cos[147] =173;
		    cos[148] =176;
		    cos[149] =178;
		    cos[150] =181;
		    cos[151] =182;
		    cos[152] =185;
		    cos[153] =187;
		    cos[154] =190;
		    cos[155] =191;
		    cos[156] =194;
		    cos[157] =195;
		    cos[158] =198;
		    cos[159] =199;
		    cos[160] =200;
		    cos[161] =203;
		    cos[162] =204;
		    cos[163] =207;
		    cos[164] =208;
		    cos[165] =210;
		    cos[166] =211;
		    cos[167] =213;
		    cos[168] =214;
		    cos[169] =216;
		    cos[170] =217;
		    cos[171] =218;
		    cos[172] =220;
		    cos[173] =221;
		    cos[174] =223;
		    cos[175] =224;
		    cos[176] =225;
		    cos[177] =226;
		    cos[178] =228;
		    cos[179] =228;
		    cos[180] =230;
		    cos[181] =231;
		    cos[182] =232;
		    cos[183] =233;
		    cos[184] =233;
		    cos[185] =235;
		    cos[186] =235;
		    cos[187] =236;
		    cos[188] =237;
		    cos[189] =238;
		    cos[190] =239;
		    cos[191] =240;
		    cos[192] =240;
		    cos[193] =241;
		    cos[194] =242;
		    cos[195] =242;
		    cos[196] =243;
		    cos[197] =244;
		    cos[198] =245;
		    cos[199] =245;
		    cos[200] =246;
		    cos[201] =246;
		    cos[202] =247;
		    cos[203] =247;
		    cos[204] =248;
		    cos[205] =249;
		    cos[206] =249;
		    cos[207] =250;
		    cos[208] =250;
		    cos[209] =251;
		    cos[210] =251;
		    cos[211] =252;
		    cos[212] =252;
		    cos[213] =253;
		    cos[214] =253;
		    cos[215] =254;
		    cos[216] =254;
		    cos[217] =255;
		    cos[218] =255;
		    cos[219] =255;
		    cos[220] =255;
		    cos[221] =255;
		    cos[222] =255;
		    cos[223] =255;
		    cos[224] =255;
		    cos[225] =255;
		    cos[226] =255;
		    cos[227] =255;
		    cos[228] =255;
		    cos[229] =255;
		    cos[230] =255;
		    cos[231] =255;
		    cos[232] =255;
		    cos[233] =255;
		    cos[234] =255;
		    cos[235] =255;
		    cos[236] =255;
		    cos[237] =255;
		    cos[238] =255;
		    cos[239] =255;
		    cos[240] =255;
		    cos[241] =255;
		    cos[242] =255;
		    cos[243] =255;
		    cos[244] =255;
		    cos[245] =255;
		    cos[246] =255;
		    cos[247] =255;
		    cos[248] =255;
		    cos[249] =255;
		    cos[250] =255;
		    cos[251] =255;
		    cos[252] =255;
		    cos[253] =255;
		    cos[254] =255;
		    cos[255] =255;
			//green
	        cos[332] = 2;
	        cos[333] = 4;
	        cos[334] = 6;
	        cos[335] = 7;
	        cos[336] = 10;
	        cos[337] = 11;
	        cos[338] = 13;
	        cos[339] = 15;
	        cos[340] = 17;
	        cos[341] = 18;
	        cos[342] = 21;
	        cos[343] = 22;
	        cos[344] = 23;
	        cos[345] = 26;
	        cos[346] = 27;
	        cos[347] = 29;
	        cos[348] = 31;
	        cos[349] = 33;
	        cos[350] = 34;
	        cos[351] = 37;
	        cos[352] = 38;
	        cos[353] = 40;
	        cos[354] = 41;
	        cos[355] = 43;
	        cos[356] = 45;
	        cos[357] = 46;
	        cos[358] = 49;
	        cos[359] = 50;
	        cos[360] = 52;
	        cos[361] = 54;
	        cos[362] = 56;
	        cos[363] = 57;
	        cos[364] = 60;
	        cos[365] = 61;
	        cos[366] = 63;
	        cos[367] = 65;
	        cos[368] = 66;
	        cos[369] = 68;
	        cos[370] = 70;
	        cos[371] = 72;
	        cos[372] = 73;
	        cos[373] = 76;
	        cos[374] = 77;
	        cos[375] = 79;
	        cos[376] = 81;
	        cos[377] = 83;
	        cos[378] = 84;
	        cos[379] = 85;
	        cos[380] = 88;
	        cos[381] = 89;
	        cos[382] = 92;
	        cos[383] = 93;
	        cos[384] = 95;
	        cos[385] = 96;
	        cos[386] = 99;
	        cos[387] = 100;
	        cos[388] = 102;
	        cos[389] = 104;
	        cos[390] = 106;
	        cos[391] = 107;
	        cos[392] = 109;
	        cos[393] = 111;
	        cos[394] = 112;
	        cos[395] = 115;
	        cos[396] = 116;
	        cos[397] = 118;
	        cos[398] = 120;
	        cos[399] = 122;
	        cos[400] = 123;
	        cos[401] = 126;
	        cos[402] = 127;
	        cos[403] = 128;
	        cos[404] = 131;
	        cos[405] = 132;
	        cos[406] = 134;
	        cos[407] = 135;
	        cos[408] = 138;
	        cos[409] = 139;
	        cos[410] = 142;
	        cos[411] = 143;
	        cos[412] = 145;
	        cos[413] = 146;
	        cos[414] = 149;
	        cos[415] = 150;
	        cos[416] = 151;
	        cos[417] = 154;
	        cos[418] = 155;
	        cos[419] = 157;
	        cos[420] = 159;
	        cos[421] = 161;
	        cos[422] = 162;
	        cos[423] = 165;
	        cos[424] = 166;
	        cos[425] = 168;
	        cos[426] = 170;
	        cos[427] = 171;
	        cos[428] = 173;
	        cos[429] = 174;
	        cos[430] = 177;
	        cos[431] = 178;
	        cos[432] = 181;
	        cos[433] = 182;
	        cos[434] = 184;
	        cos[435] = 185;
	        cos[436] = 188;
	        cos[437] = 189;
	        cos[438] = 192;
	        cos[439] = 193;
	        cos[440] = 194;
	        cos[441] = 196;
	        cos[442] = 198;
	        cos[443] = 200;
	        cos[444] = 201;
	        cos[445] = 204;
	        cos[446] = 205;
	        cos[447] = 207;
	        cos[448] = 209;
	        cos[449] = 211;
	        cos[450] = 212;
	        cos[451] = 214;
	        cos[452] = 216;
	        cos[453] = 217;
	        cos[454] = 220;
	        cos[455] = 221;
	        cos[456] = 223;
	        cos[457] = 224;
	        cos[458] = 227;
	        cos[459] = 228;
	        cos[460] = 231;
	        cos[461] = 232;
	        cos[462] = 234;
	        cos[463] = 235;
	        cos[464] = 237;
	        cos[465] = 239;
	        cos[466] = 240;
	        cos[467] = 243;
	        cos[468] = 244;
	        cos[469] = 246;
	        cos[470] = 248;
	        cos[471] = 250;
	        cos[472] = 251;
	        cos[473] = 254;
	        cos[474] = 255;
	        cos[475] = 255;
	        cos[476] = 255;
	        cos[477] = 255;
	        cos[478] = 255;
	        cos[479] = 255;
	        cos[480] = 255;
	        cos[481] = 255;
	        cos[482] = 255;
	        cos[483] = 255;
	        cos[484] = 255;
	        cos[485] = 255;
	        cos[486] = 255;
	        cos[487] = 255;
	        cos[488] = 255;
	        cos[489] = 255;
	        cos[490] = 255;
	        cos[491] = 255;
	        cos[492] = 255;
	        cos[493] = 255;
	        cos[494] = 255;
	        cos[495] = 255;
	        cos[496] = 255;
	        cos[497] = 255;
	        cos[498] = 255;
	        cos[499] = 255;
	        cos[500] = 255;
	        cos[501] = 255;
	        cos[502] = 255;
	        cos[503] = 255;
	        cos[504] = 255;
	        cos[505] = 255;
	        cos[506] = 255;
	        cos[507] = 255;
	        cos[508] = 255;
	        cos[509] = 255;
	        cos[510] = 255;
	        cos[511] = 255;
			//blue
	        cos[512] = 72;
	        cos[513] = 72;
	        cos[514] = 72;
	        cos[515] = 72;
	        cos[516] = 72;
	        cos[517] = 72;
	        cos[518] = 72;
	        cos[519] = 72;
	        cos[520] = 72;
	        cos[521] = 72;
	        cos[522] = 72;
	        cos[523] = 72;
	        cos[524] = 72;
	        cos[525] = 72;
	        cos[526] = 72;
	        cos[527] = 72;
	        cos[528] = 72;
	        cos[529] = 72;
	        cos[530] = 72;
	        cos[531] = 72;
	        cos[532] = 72;
	        cos[533] = 72;
	        cos[534] = 72;
	        cos[535] = 72;
	        cos[536] = 72;
	        cos[537] = 72;
	        cos[538] = 72;
	        cos[539] = 72;
	        cos[540] = 72;
	        cos[541] = 72;
	        cos[542] = 72;
	        cos[543] = 72;
	        cos[544] = 72;
	        cos[545] = 72;
	        cos[546] = 72;
	        cos[547] = 72;
	        cos[548] = 72;
	        cos[549] = 72;
	        cos[550] = 72;
	        cos[551] = 72;
	        cos[552] = 72;
	        cos[553] = 72;
	        cos[554] = 72;
	        cos[555] = 72;
	        cos[556] = 72;
	        cos[557] = 72;
	        cos[558] = 72;
	        cos[559] = 72;
	        cos[560] = 72;
	        cos[561] = 72;
	        cos[562] = 72;
	        cos[563] = 72;
	        cos[564] = 72;
	        cos[565] = 72;
	        cos[566] = 72;
	        cos[567] = 72;
	        cos[568] = 72;
	        cos[569] = 72;
	        cos[570] = 72;
	        cos[571] = 72;
	        cos[572] = 72;
	        cos[573] = 72;
	        cos[574] = 72;
	        cos[575] = 72;
	        cos[576] = 72;
	        cos[577] = 72;
	        cos[578] = 72;
	        cos[579] = 72;
	        cos[580] = 72;
	        cos[581] = 72;
	        cos[582] = 72;
	        cos[583] = 72;
	        cos[584] = 72;
	        cos[585] = 72;
	        cos[586] = 72;
	        cos[587] = 73;
	        cos[588] = 76;
	        cos[589] = 77;
	        cos[590] = 79;
	        cos[591] = 80;
	        cos[592] = 82;
	        cos[593] = 83;
	        cos[594] = 85;
	        cos[595] = 86;
	        cos[596] = 88;
	        cos[597] = 89;
	        cos[598] = 90;
	        cos[599] = 91;
	        cos[600] = 92;
	        cos[601] = 93;
	        cos[602] = 94;
	        cos[603] = 95;
	        cos[604] = 96;
	        cos[605] = 97;
	        cos[606] = 98;
	        cos[607] = 99;
	        cos[608] = 99;
	        cos[609] = 100;
	        cos[610] = 101;
	        cos[611] = 101;
	        cos[612] = 102;
	        cos[613] = 103;
	        cos[614] = 103;
	        cos[615] = 104;
	        cos[616] = 105;
	        cos[617] = 105;
	        cos[618] = 106;
	        cos[619] = 106;
	        cos[620] = 106;
	        cos[621] = 107;
	        cos[622] = 107;
	        cos[623] = 107;
	        cos[624] = 108;
	        cos[625] = 108;
	        cos[626] = 108;
	        cos[627] = 109;
	        cos[628] = 109;
	        cos[629] = 109;
	        cos[630] = 109;
	        cos[631] = 110;
	        cos[632] = 110;
	        cos[633] = 110;
	        cos[634] = 110;
	        cos[635] = 110;
	        cos[636] = 111;
	        cos[637] = 111;
	        cos[638] = 111;
	        cos[639] = 111;
	        cos[640] = 111;
	        cos[641] = 112;
	        cos[642] = 112;
	        cos[643] = 112;
	        cos[644] = 112;
	        cos[645] = 112;
	        cos[646] = 113;
	        cos[647] = 113;
	        cos[648] = 113;
	        cos[649] = 113;
	        cos[650] = 113;
	        cos[651] = 114;
	        cos[652] = 114;
	        cos[653] = 114;
	        cos[654] = 114;
	        cos[655] = 115;
	        cos[656] = 115;
	        cos[657] = 115;
	        cos[658] = 116;
	        cos[659] = 116;
	        cos[660] = 116;
	        cos[661] = 117;
	        cos[662] = 117;
	        cos[663] = 118;
	        cos[664] = 118;
	        cos[665] = 119;
	        cos[666] = 119;
	        cos[667] = 120;
	        cos[668] = 121;
	        cos[669] = 121;
	        cos[670] = 122;
	        cos[671] = 122;
	        cos[672] = 123;
	        cos[673] = 124;
	        cos[674] = 124;
	        cos[675] = 126;
	        cos[676] = 126;
	        cos[677] = 127;
	        cos[678] = 128;
	        cos[679] = 129;
	        cos[680] = 130;
	        cos[681] = 132;
	        cos[682] = 132;
	        cos[683] = 133;
	        cos[684] = 135;
	        cos[685] = 136;
	        cos[686] = 138;
	        cos[687] = 139;
	        cos[688] = 141;
	        cos[689] = 142;
	        cos[690] = 144;
	        cos[691] = 145;
	        cos[692] = 147;
	        cos[693] = 148;
	        cos[694] = 151;
	        cos[695] = 152;
	        cos[696] = 153;
	        cos[697] = 156;
	        cos[698] = 157;
	        cos[699] = 160;
	        cos[700] = 162;
	        cos[701] = 165;
	        cos[702] = 166;
	        cos[703] = 170;
	        cos[704] = 171;
	        cos[705] = 175;
	        cos[706] = 176;
	        cos[707] = 178;
	        cos[708] = 182;
	        cos[709] = 184;
	        cos[710] = 188;
	        cos[711] = 190;
	        cos[712] = 194;
	        cos[713] = 196;
	        cos[714] = 200;
	        cos[715] = 203;
	        cos[716] = 207;
	        cos[717] = 209;
	        cos[718] = 214;
	        cos[719] = 216;
	        cos[720] = 219;
	        cos[721] = 223;
	        cos[722] = 226;
	        cos[723] = 230;
	        cos[724] = 233;
	        cos[725] = 238;
	        cos[726] = 240;
	        cos[727] = 245;
	        cos[728] = 248;
	        cos[729] = 253;
	        cos[730] = 255;
	        cos[731] = 255;
	        cos[732] = 255;
	        cos[733] = 255;
	        cos[734] = 255;
	        cos[735] = 255;
	        cos[736] = 255;
	        cos[737] = 255;
	        cos[738] = 255;
	        cos[739] = 255;
	        cos[740] = 255;
	        cos[741] = 255;
	        cos[742] = 255;
	        cos[743] = 255;
	        cos[744] = 255;
	        cos[745] = 255;
	        cos[746] = 255;
	        cos[747] = 255;
	        cos[748] = 255;
	        cos[749] = 255;
	        cos[750] = 255;
	        cos[751] = 255;
	        cos[752] = 255;
	        cos[753] = 255;
	        cos[754] = 255;
	        cos[755] = 255;
	        cos[756] = 255;
	        cos[757] = 255;
	        cos[758] = 255;
	        cos[759] = 255;
	        cos[760] = 255;
	        cos[761] = 255;
	        cos[762] = 255;
	        cos[763] = 255;
	        cos[764] = 255;
	        cos[765] = 255;
	        cos[766] = 255;
	        cos[767] = 255;
	        // intArray takes the local array; returnArray keeps no other reference to it.
	        intArray = cos;
		}
    	else if(filterRep.getMirrorType() == 7)
		{
		    // Type 7 table. Indices 0 to 255 and 257 to 767 are assigned, so index 256 is the only
		    // entry left at Java's zero default.
		    int[] green = new int[768];
		    //RED
		    green[0] = 26;
		    green[1] = 27;
		    green[2] = 28;
		    green[3] = 29;
		    green[4] = 30;
		    green[5] = 32;
		    green[6] = 33;
		    green[7] = 34;
		    green[8] = 35;
		    green[9] = 36;
		    green[10] = 37;
		    green[11] = 38;
		    green[12] = 39;
		    green[13] = 41;
		    green[14] = 42;
		    green[15] = 43;
		    green[16] = 44;
		    green[17] = 45;
		    green[18] = 47;
		    green[19] = 48;
		    green[20] = 49;
		    green[21] = 50;
		    green[22] = 52;
		    green[23] = 53;
		    green[24] = 54;
		    green[25] = 56;
		    green[26] = 57;
		    green[27] = 58;
		    green[28] = 60;
		    green[29] = 61;
		    green[30] = 62;
		    green[31] = 64;
		    green[32] = 65;
		    green[33] = 67;
		    green[34] = 68;
		    green[35] = 69;
		    green[36] = 71;
		    green[37] = 72;
		    green[38] = 74;
		    green[39] = 75;
		    green[40] = 77;
		    green[41] = 78;
		    green[42] = 79;
		    green[43] = 81;
		    green[44] = 82;
		    green[45] = 84;
		    green[46] = 85;
		    green[47] = 87;
		    green[48] = 88;
		    green[49] = 90;
		    green[50] = 91;
		    green[51] = 93;
		    green[52] = 94;
		    green[53] = 96;
		    green[54] = 97;
		    green[55] = 99;
		    green[56] = 100;
		    green[57] = 102;
		    green[58] = 103;
		    green[59] = 105;
		    green[60] = 106;
		    green[61] = 108;
		    green[62] = 109;
		    green[63] = 111;
		    green[64] = 112;
		    green[65] = 114;
		    green[66] = 116;
		    green[67] = 117;
		    green[68] = 119;
		    green[69] = 120;
		    green[70] = 122;
		    green[71] = 123;
		    green[72] = 125;
		    green[73] = 126;
		    green[74] = 128;
		    green[75] = 129;
		    green[76] = 130;
		    green[77] = 132;
		    green[78] = 133;
		    green[79] = 135;
		    green[80] = 136;
		    green[81] = 138;
		    green[82] = 139;
		    green[83] = 141;
		    green[84] = 142;
		    green[85] = 144;
		    green[86] = 145;
		    green[87] = 146;
		    green[88] = 148;
		    green[89] = 149;
		    green[90] = 151;
		    green[91] = 152;
		    green[92] = 153;
		    green[93] = 155;
		    green[94] = 156;
		    green[95] = 157;
		    green[96] = 159;
		    green[97] = 160;
		    green[98] = 161;
		    green[99] = 163;
		    green[100] = 164;
		    green[101] = 165;
		    green[102] = 166;
		    green[103] = 168;
		    green[104] = 169;
		    green[105] = 170;
		    green[106] = 171;
		    green[107] = 172;
		    green[108] = 174;
		    green[109] = 175;
		    green[110] = 176;
		    green[111] = 177;
		    green[112] = 178;
		    green[113] = 179;
		    green[114] = 180;
		    green[115] = 181;
		    green[116] = 183;
		    green[117] = 184;
		    green[118] = 185;
		    green[119] = 186;
		    green[120] = 187;
		    green[121] = 188;
		    green[122] = 189;
		    green[123] = 189;
		    green[124] = 190;
		    green[125] = 191;
		    green[126] = 192;
		    green[127] = 193;
		    green[128] = 194;
		    green[129] = 195;
		    green[130] = 195;
		    green[131] = 196;
		    green[132] = 197;
		    green[133] = 198;
		    green[134] = 198;
		    green[135] = 199;
		    green[136] = 200;
		    green[137] = 201;
		    green[138] = 201;
		    green[139] = 202;
		    green[140] = 202;
		    green[141] = 203;
		    green[142] = 204;
		    green[143] = 204;
		    green[144] = 205;
		    green[145] = 205;
		    green[146] = 206;
		    green[147] = 206;
		    green[148] = 207;
		    green[149] = 207;
		    green[150] = 208;
		    green[151] = 208;
		    green[152] = 209;
		    green[153] = 209;
		    green[154] = 210;
		    green[155] = 210;
		    green[156] = 211;
		    green[157] = 211;
		    green[158] = 211;
		    green[159] = 212;
		    green[160] = 212;
		    green[161] = 212;
		    green[162] = 213;
		    green[163] = 213;
		    green[164] = 214;
		    green[165] = 214;
		    green[166] = 214;
		    green[167] = 215;
		    green[168] = 215;
		    green[169] = 215;
		    green[170] = 215;
		    green[171] = 216;
		    green[172] = 216;
		    green[173] = 216;
		    green[174] = 217;
		    green[175] = 217;
		    green[176] = 217;
		    green[177] = 217;
		    green[178] = 218;
		    green[179] = 218;
		    green[180] = 218;
		    green[181] = 219;
		    green[182] = 219;
		    green[183] = 219;
		    green[184] = 219;
		    green[185] = 220;
		    green[186] = 220;
		    green[187] = 220;
		    green[188] = 220;
		    green[189] = 221;
		    green[190] = 221;
		    green[191] = 221;
		    green[192] = 221;
		    green[193] = 222;
		    green[194] = 222;
		    green[195] = 222;
		    green[196] = 223;
		    green[197] = 223;
		    green[198] = 223;
		    green[199] = 223;
		    green[200] = 224;
		    green[201] = 224;
		    green[202] = 224;
		    green[203] = 225;
		    green[204] = 225;
		    green[205] = 225;
		    green[206] = 226;
		    green[207] = 226;
		    green[208] = 226;
		    green[209] = 227;
		    green[210] = 227;
		    green[211] = 227;
		    green[212] = 228;
		    green[213] = 228;
		    green[214] = 229;
		    green[215] = 229;
		    green[216] = 229;
		    green[217] = 230;
		    green[218] = 230;
		    green[219] = 231;
		    green[220] = 231;
		    green[221] = 232;
		    green[222] = 232;
		    green[223] = 233;
		    green[224] = 233;
		    green[225] = 234;
		    green[226] = 234;
		    green[227] = 235;
		    green[228] = 235;
		    green[229] = 236;
		    green[230] = 236;
		    green[231] = 237;
		    green[232] = 237;
		    green[233] = 238;
		    green[234] = 238;
		    green[235] = 239;
		    green[236] = 240;
		    green[237] = 240;
		    green[238] = 241;
		    green[239] = 241;
		    green[240] = 242;
		    green[241] = 242;
		    green[242] = 243;
		    green[243] = 244;
		    green[244] = 244;
		    green[245] = 245;
		    green[246] = 245;
		    green[247] = 246;
		    green[248] = 247;
		    green[249] = 247;
		    green[250] = 248;
		    green[251] = 249;
		    green[252] = 249;
		    green[253] = 250;
		    green[254] = 250;
		    green[255] = 251;
		    //GREEN
		    green[257] = 1;
		    green[258] = 2;
		    green[259] = 4;
		    green[260] = 5;
		    green[261] = 6;
		    green[262] = 7;
		    green[263] = 8;
		    green[264] = 9;
		    green[265] = 11;
		    green[266] = 12;
		    green[267] = 13;
		    green[268] = 14;
		    green[269] = 16;
		    green[270] = 17;
		    green[271] = 18;
		    green[272] = 19;
		    green[273] = 21;
		    green[274] = 22;
		    green[275] = 23;
		    green[276] = 24;
		    green[277] = 26;
		    green[278] = 27;
		    green[279] = 29;
		    green[280] = 30;
		    green[281] = 31;
		    green[282] = 33;
		    green[283] = 34;
		    green[284] = 36;
		    green[285] = 37;
		    green[286] = 39;
		    green[287] = 40;
		    green[288] = 42;
		    green[289] = 43;
		    green[290] = 45;
		    green[291] = 46;
		    green[292] = 48;
		    green[293] = 50;
		    green[294] = 51;
		    green[295] = 53;
		    green[296] = 55;
		    green[297] = 57;
		    green[298] = 58;
		    green[299] = 60;
		    green[300] = 62;
		    green[301] = 64;
		    green[302] = 66;
		    green[303] = 68;
		    green[304] = 70;
		    green[305] = 72;
		    green[306] = 74;
		    green[307] = 76;
		    green[308] = 78;
		    green[309] = 80;
		    green[310] = 83;
		    green[311] = 85;
		    green[312] = 87;
		    green[313] = 89;
		    green[314] = 92;
		    green[315] = 94;
		    green[316] = 96;
		    green[317] = 98;
		    green[318] = 101;
		    green[319] = 103;
		    green[320] = 105;
		    green[321] = 108;
		    green[322] = 110;
		    green[323] = 112;
		    green[324] = 114;
		    green[325] = 117;
		    green[326] = 119;
		    green[327] = 121;
		    green[328] = 123;
		    green[329] = 125;
		    green[330] = 127;
		    green[331] = 129;
		    green[332] = 131;
		    green[333] = 133;
		    green[334] = 135;
		    green[335] = 137;
		    green[336] = 139;
		    green[337] = 141;
		    green[338] = 143;
		    green[339] = 144;
		    green[340] = 146;
		    green[341] = 148;
		    green[342] = 150;
		    green[343] = 151;
		    green[344] = 153;
		    green[345] = 155;
		    green[346] = 156;
		    green[347] = 158;
		    green[348] = 159;
		    green[349] = 161;
		    green[350] = 162;
		    green[351] = 164;
		    green[352] = 165;
		    green[353] = 167;
		    green[354] = 168;
		    green[355] = 169;
		    green[356] = 171;
		    green[357] = 172;
		    green[358] = 173;
		    green[359] = 175;
		    green[360] = 176;
		    green[361] = 177;
		    green[362] = 178;
		    green[363] = 179;
		    green[364] = 181;
		    green[365] = 182;
		    green[366] = 183;
		    green[367] = 184;
		    green[368] = 185;
		    green[369] = 186;
		    green[370] = 187;
		    green[371] = 188;
		    green[372] = 189;
		    green[373] = 190;
		    green[374] = 191;
		    green[375] = 192;
		    green[376] = 193;
		    green[377] = 193;
		    green[378] = 194;
		    green[379] = 195;
		    green[380] = 196;
		    green[381] = 197;
		    green[382] = 197;
		    green[383] = 198;
		    green[384] = 199;
		    green[385] = 200;
		    green[386] = 200;
		    green[387] = 201;
		    green[388] = 202;
		    green[389] = 202;
		    green[390] = 203;
		    green[391] = 204;
		    green[392] = 204;
		    green[393] = 205;
		    green[394] = 205;
		    green[395] = 206;
		    green[396] = 207;
		    green[397] = 207;
		    green[398] = 208;
		    green[399] = 208;
		    green[400] = 209;
		    green[401] = 209;
		    green[402] = 210;
		    green[403] = 210;
		    green[404] = 211;
		    green[405] = 211;
		    green[406] = 211;
		    green[407] = 212;
		    green[408] = 212;
		    green[409] = 213;
		    green[410] = 213;
		    green[411] = 214;
		    green[412] = 214;
		    green[413] = 214;
		    green[414] = 215;
		    green[415] = 215;
		    green[416] = 216;
		    green[417] = 216;
		    green[418] = 216;
		    green[419] = 217;
		    green[420] = 217;
		    green[421] = 218;
		    green[422] = 218;
		    green[423] = 218;
		    green[424] = 219;
		    green[425] = 219;
		    green[426] = 219;
		    green[427] = 220;
		    green[428] = 220;
		    green[429] = 221;
		    green[430] = 221;
		    green[431] = 221;
		    green[432] = 222;
		    green[433] = 222;
		    green[434] = 222;
		    green[435] = 223;
		    green[436] = 223;
		    green[437] = 224;
		    green[438] = 224;
		    green[439] = 224;
		    green[440] = 225;
		    green[441] = 225;
		    green[442] = 225;
		    green[443] = 226;
		    green[444] = 226;
		    green[445] = 227;
		    green[446] = 227;
		    green[447] = 228;
		    green[448] = 228;
		    green[449] = 228;
		    green[450] = 229;
		    green[451] = 229;
		    green[452] = 230;
		    green[453] = 230;
		    green[454] = 230;
		    green[455] = 231;
		    green[456] = 231;
		    green[457] = 232;
		    green[458] = 232;
		    green[459] = 233;
		    green[460] = 233;
		    green[461] = 233;
		    green[462] = 234;
		    green[463] = 234;
		    green[464] = 235;
		    green[465] = 235;
		    green[466] = 236;
		    green[467] = 236;
		    green[468] = 236;
		    green[469] = 237;
		    green[470] = 237;
		    green[471] = 238;
		    green[472] = 238;
		    green[473] = 239;
		    green[474] = 239;
		    green[475] = 239;
		    green[476] = 240;
		    green[477] = 240;
		    green[478] = 241;
		    green[479] = 241;
		    green[480] = 242;
		    green[481] = 242;
		    green[482] = 243;
		    green[483] = 243;
		    green[484] = 243;
		    green[485] = 244;
		    green[486] = 244;
		    green[487] = 245;
		    green[488] = 245;
		    green[489] = 246;
		    green[490] = 246;
		    green[491] = 246;
		    green[492] = 247;
		    green[493] = 247;
		    green[494] = 248;
		    green[495] = 248;
		    green[496] = 249;
		    green[497] = 249;
		    green[498] = 249;
		    green[499] = 250;
		    green[500] = 250;
		    green[501] = 251;
		    green[502] = 251;
		    green[503] = 252;
		    green[504] = 252;
		    green[505] = 252;
		    green[506] = 253;
		    green[507] = 253;
		    green[508] = 254;
		    green[509] = 254;
		    green[510] = 255;
		    green[511] = 255;
		    //BLUE
		    green[512] = 29;
		    green[513] = 29;
		    green[514] = 30;
		    green[515] = 32;
		    green[516] = 33;
		    green[517] = 35;
		    green[518] = 36;
		    green[519] = 38;
		    green[520] = 39;
		    green[521] = 41;
		    green[522] = 42;
		    green[523] = 44;
		    green[524] = 45;
		    green[525] = 47;
		    green[526] = 48;
		    green[527] = 50;
		    green[528] = 51;
		    green[529] = 53;
		    green[530] = 54;
		    green[531] = 56;
		    green[532] = 57;
		    green[533] = 58;
		    green[534] = 60;
		    green[535] = 61;
		    green[536] = 63;
		    green[537] = 64;
		    green[538] = 66;
		    green[539] = 67;
		    green[540] = 69;
		    green[541] = 70;
		    green[542] = 72;
		    green[543] = 74;
		    green[544] = 75;
		    green[545] = 77;
		    green[546] = 78;
		    green[547] = 80;
		    green[548] = 81;
		    green[549] = 83;
		    green[550] = 84;
		    green[551] = 86;
		    green[552] = 87;
		    green[553] = 89;
		    green[554] = 90;
		    green[555] = 92;
		    green[556] = 93;
		    green[557] = 95;
		    green[558] = 96;
		    green[559] = 98;
		    green[560] = 99;
		    green[561] = 101;
		    green[562] = 103;
		    green[563] = 104;
		    green[564] = 106;
		    green[565] = 107;
		    green[566] = 109;
		    green[567] = 110;
		    green[568] = 112;
		    green[569] = 113;
		    green[570] = 115;
		    green[571] = 116;
		    green[572] = 118;
		    green[573] = 119;
		    green[574] = 121;
		    green[575] = 122;
		    green[576] = 124;
		    green[577] = 125;
		    green[578] = 126;
		    green[579] = 128;
		    green[580] = 129;
		    green[581] = 131;
		    green[582] = 132;
		    green[583] = 134;
		    green[584] = 135;
		    green[585] = 137;
		    green[586] = 138;
		    green[587] = 139;
		    green[588] = 141;
		    green[589] = 142;
		    green[590] = 143;
		    green[591] = 145;
		    green[592] = 146;
		    green[593] = 147;
		    green[594] = 149;
		    green[595] = 150;
		    green[596] = 151;
		    green[597] = 153;
		    green[598] = 154;
		    green[599] = 155;
		    green[600] = 157;
		    green[601] = 158;
		    green[602] = 159;
		    green[603] = 160;
		    green[604] = 161;
		    green[605] = 163;
		    green[606] = 164;
		    green[607] = 165;
		    green[608] = 166;
		    green[609] = 167;
		    green[610] = 168;
		    green[611] = 170;
		    green[612] = 171;
		    green[613] = 172;
		    green[614] = 173;
		    green[615] = 174;
		    green[616] = 175;
		    green[617] = 176;
		    green[618] = 177;
		    green[619] = 178;
		    green[620] = 179;
		    green[621] = 180;
		    green[622] = 181;
		    green[623] = 182;
		    green[624] = 183;
		    green[625] = 184;
		    green[626] = 185;
		    green[627] = 186;
		    green[628] = 187;
		    green[629] = 188;
		    green[630] = 189;
		    green[631] = 190;
		    green[632] = 191;
		    green[633] = 191;
		    green[634] = 192;
		    green[635] = 193;
		    green[636] = 194;
		    green[637] = 195;
		    green[638] = 196;
		    green[639] = 196;
		    green[640] = 197;
		    green[641] = 198;
		    green[642] = 199;
		    green[643] = 200;
		    green[644] = 200;
		    green[645] = 201;
		    green[646] = 202;
		    green[647] = 203;
		    green[648] = 203;
		    green[649] = 204;
		    green[650] = 205;
		    green[651] = 206;
		    green[652] = 206;
		    green[653] = 207;
		    green[654] = 208;
		    green[655] = 208;
		    green[656] = 209;
		    green[657] = 210;
		    green[658] = 210;
		    green[659] = 211;
		    green[660] = 211;
		    green[661] = 212;
		    green[662] = 213;
		    green[663] = 213;
		    green[664] = 214;
		    green[665] = 215;
		    green[666] = 215;
		    green[667] = 216;
		    green[668] = 216;
		    green[669] = 217;
		    green[670] = 217;
		    green[671] = 218;
		    green[672] = 218;
		    green[673] = 219;
		    green[674] = 219;
		    green[675] = 220;
		    green[676] = 220;
		    green[677] = 221;
		    green[678] = 221;
		    green[679] = 222;
		    green[680] = 222;
		    green[681] = 223;
		    green[682] = 223;
		    green[683] = 224;
		    green[684] = 224;
		    green[685] = 225;
		    green[686] = 225;
		    green[687] = 226;
		    green[688] = 226;
		    green[689] = 226;
		    green[690] = 227;
		    green[691] = 227;
		    green[692] = 228;
		    green[693] = 228;
		    green[694] = 228;
		    green[695] = 229;
		    green[696] = 229;
		    green[697] = 230;
		    green[698] = 230;
		    green[699] = 230;
		    green[700] = 231;
		    green[701] = 231;
		    green[702] = 231;
		    green[703] = 232;
		    green[704] = 232;
		    green[705] = 232;
		    green[706] = 233;
		    green[707] = 233;
		    green[708] = 233;
		    green[709] = 234;
		    green[710] = 234;
		    green[711] = 234;
		    green[712] = 235;
		    green[713] = 235;
		    green[714] = 235;
		    green[715] = 236;
		    green[716] = 236;
		    green[717] = 236;
		    green[718] = 236;
		    green[719] = 237;
		    green[720] = 237;
		    green[721] = 237;
		    green[722] = 237;
		    green[723] = 238;
		    green[724] = 238;
		    green[725] = 238;
		    green[726] = 239;
		    green[727] = 239;
		    green[728] = 239;
		    green[729] = 239;
		    green[730] = 239;
		    green[731] = 240;
		    green[732] = 240;
		    green[733] = 240;
		    green[734] = 240;
		    green[735] = 241;
		    green[736] = 241;
		    green[737] = 241;
		    green[738] = 241;
		    green[739] = 242;
		    green[740] = 242;
		    green[741] = 242;
		    green[742] = 242;
		    green[743] = 242;
		    green[744] = 243;
		    green[745] = 243;
		    green[746] = 243;
		    green[747] = 243;
		    green[748] = 243;
		    green[749] = 244;
		    green[750] = 244;
		    green[751] = 244;
		    green[752] = 244;
		    green[753] = 244;
		    green[754] = 245;
		    green[755] = 245;
		    green[756] = 245;
		    green[757] = 245;
		    green[758] = 245;
		    green[759] = 246;
		    green[760] = 246;
		    green[761] = 246;
		    green[762] = 246;
		    green[763] = 246;
		    green[764] = 246;
		    green[765] = 247;
		    green[766] = 247;
		    green[767] = 247;
		    intArray = green;
		}
    	else if(filterRep.getMirrorType() == 8)
    	{
    		// Type 8 main table, applied before the returnArrayBabyPink table. Indices 256 to 268
    		// are never assigned and keep Java's zero default; every other index from 0 to 767 is
    		// set.
    		int[] red = new int[768];
	        red[0] = 2;
	        red[1] = 3;
	        red[2] = 3;
	        red[3] = 4;
	        red[4] = 4;
	        red[5] = 5;
	        red[6] = 5;
	        red[7] = 6;
	        red[8] = 7;
	        red[9] = 8;
	        red[10] = 8;
	        red[11] = 10;
	        red[12] = 11;
	        red[13] = 11;
	        red[14] = 11;
	        red[15] = 14;
	        red[16] = 14;
	        red[17] = 15;
	        red[18] = 19;
	        red[19] = 20;
	        red[20] = 22;
	        red[21] = 28;
	        red[22] = 28;
	        red[23] = 29;
	        red[24] = 31;
	        red[25] = 32;
	        red[26] = 32;
	        red[27] = 35;
	        red[28] = 37;
	        red[29] = 40;
	        red[30] = 40;
	        red[31] = 42;
	        red[32] = 42;
	        red[33] = 45;
	        red[34] = 48;
	        red[35] = 50;
	        red[36] = 51;
	        red[37] = 52;
	        red[38] = 53;
	        red[39] = 56;
	        red[40] = 56;
	        red[41] = 58;
	        red[42] = 57;
	        red[43] = 59;
	        red[44] = 60;
	        red[45] = 62;
	        red[46] = 66;
	        red[47] = 65;
	        red[48] = 68;
	        red[49] = 70;
	        red[50] = 70;
	        red[51] = 72;
	        red[52] = 72;
	        red[53] = 74;
	        red[54] = 75;
	        red[55] = 77;
	        red[56] = 78;
	        red[57] = 79;
	        red[58] = 82;
	        red[59] = 84;
	        red[60] = 83;
	        red[61] = 86;
	        red[62] = 88;
	        red[63] = 90;
	        red[64] = 91;
	        red[65] = 92;
	        red[66] = 94;
	        red[67] = 95;
	        red[68] = 96;
	        red[69] = 97;
	        red[70] = 99;
	        red[71] = 99;
	        red[72] = 100;
	        red[73] = 100;
	        red[74] = 101;
	        red[75] = 104;
	        red[76] = 105;
	        red[77] = 106;
	        red[78] = 106;
	        red[79] = 108;
	        red[80] = 109;
	        red[81] = 110;
	        red[82] = 111;
	        red[83] = 113;
	        red[84] = 114;
	        red[85] = 114;
	        red[86] = 116;
	        red[87] = 119;
	        red[88] = 120;
	        red[89] = 123;
	        red[90] = 122;
	        red[91] = 124;
	        red[92] = 125;
	        red[93] = 126;
	        red[94] = 127;
	        red[95] = 127;
	        red[96] = 128;
	        red[97] = 130;
	        red[98] = 131;
	        red[99] = 130;
	        red[100] = 131;
	        red[101] = 132;
	        red[102] = 133;
	        red[103] = 134;
	        red[104] = 135;
	        red[105] = 137;
	        red[106] = 138;
	        red[107] = 141;
	        red[108] = 142;
	        red[109] = 141;
	        red[110] = 142;
	        red[111] = 144;
	        red[112] = 144;
	        red[113] = 145;
	        red[114] = 146;
	        red[115] = 146;
	        red[116] = 147;
	        red[117] = 148;
	        red[118] = 150;
	        red[119] = 151;
	        red[120] = 153;
	        red[121] = 153;
	        red[122] = 154;
	        red[123] = 155;
	        red[124] = 155;
	        red[125] = 156;
	        red[126] = 157;
	        red[127] = 159;
	        red[128] = 160;
	        red[129] = 161;
	        red[130] = 161;
	        red[131] = 162;
	        red[132] = 163;
	        red[133] = 164;
	        red[134] = 168;
	        red[135] = 169;
	        red[136] = 168;
	        red[137] = 170;
	        red[138] = 171;
	        red[139] = 172;
	        red[140] = 173;
	        red[141] = 174;
	        red[142] = 174;
	        red[143] = 175;
	        red[144] = 176;
	        red[145] = 177;
	        red[146] = 178;
	        red[147] = 179;
	        red[148] = 179;
	        red[149] = 180;
	        red[150] = 182;
	        red[151] = 183;
	        red[152] = 183;
	        red[153] = 184;
	        red[154] = 184;
	        red[155] = 185;
	        red[156] = 186;
	        red[157] = 187;
	        red[158] = 187;
	        red[159] = 187;
	        red[160] = 188;
	        red[161] = 189;
	        red[162] = 190;
	        red[163] = 192;
	        red[164] = 193;
	        red[165] = 193;
	        red[166] = 194;
	        red[167] = 197;
	        red[168] = 198;
	        red[169] = 198;
	        red[170] = 199;
	        red[171] = 200;
	        red[172] = 200;
	        red[173] = 200;
	        red[174] = 201;
	        red[175] = 202;
	        red[176] = 203;
	        red[177] = 204;
	        red[178] = 205;
	        red[179] = 205;
	        red[180] = 206;
	        red[181] = 206;
	        red[182] = 207;
	        red[183] = 208;
	        red[184] = 208;
	        red[185] = 210;
	        red[186] = 211;
	        red[187] = 212;
	        red[188] = 212;
	        red[189] = 212;
	        red[190] = 212;
	        red[191] = 212;
	        red[192] = 212;
	        red[193] = 213;
	        red[194] = 213;
	        red[195] = 215;
	        red[196] = 216;
	        red[197] = 218;
	        red[198] = 218;
	        red[199] = 218;
	        red[200] = 219;
	        red[201] = 220;
	        red[202] = 221;
	        red[203] = 221;
	        red[204] = 221;
	        red[205] = 222;
	        red[206] = 224;
	        red[207] = 225;
	        red[208] = 225;
	        red[209] = 226;
	        red[210] = 227;
	        red[211] = 227;
	        red[212] = 227;
	        red[213] = 228;
	        red[214] = 229;
	        red[215] = 229;
	        red[216] = 229;
	        red[217] = 229;
	        red[218] = 229;
	        red[219] = 231;
	        red[220] = 232;
	        red[221] = 232;
	        red[222] = 232;
	        red[223] = 233;
	        red[224] = 233;
	        red[225] = 234;
	        red[226] = 235;
	        red[227] = 235;
	        red[228] = 235;
	        red[229] = 237;
	        red[230] = 237;
	        red[231] = 238;
	        red[232] = 238;
	        red[233] = 238;
	        red[234] = 239;
	        red[235] = 240;
	        red[236] = 240;
	        red[237] = 240;
	        red[238] = 240;
	        red[239] = 241;
	        red[240] = 243;
	        red[241] = 243;
	        red[242] = 243;
	        red[243] = 243;
	        red[244] = 243;
	        red[245] = 244;
	        red[246] = 244;
	        red[247] = 245;
	        red[248] = 246;
	        red[249] = 246;
	        red[250] = 247;
	        red[251] = 248;
	        red[252] = 248;
	        red[253] = 250;
	        red[254] = 250;
	        red[255] = 251;
	        red[269] = 1;
	        red[270] = 2;
	        red[271] = 3;
	        red[272] = 3;
	        red[273] = 5;
	        red[274] = 6;
	        red[275] = 7;
	        red[276] = 8;
	        red[277] = 11;
	        red[278] = 14;
	        red[279] = 14;
	        red[280] = 15;
	        red[281] = 17;
	        red[282] = 17;
	        red[283] = 21;
	        red[284] = 23;
	        red[285] = 25;
	        red[286] = 25;
	        red[287] = 26;
	        red[288] = 28;
	        red[289] = 28;
	        red[290] = 30;
	        red[291] = 31;
	        red[292] = 33;
	        red[293] = 34;
	        red[294] = 35;
	        red[295] = 39;
	        red[296] = 39;
	        red[297] = 41;
	        red[298] = 42;
	        red[299] = 42;
	        red[300] = 43;
	        red[301] = 45;
	        red[302] = 46;
	        red[303] = 48;
	        red[304] = 49;
	        red[305] = 49;
	        red[306] = 51;
	        red[307] = 52;
	        red[308] = 55;
	        red[309] = 56;
	        red[310] = 57;
	        red[311] = 58;
	        red[312] = 59;
	        red[313] = 61;
	        red[314] = 61;
	        red[315] = 63;
	        red[316] = 65;
	        red[317] = 66;
	        red[318] = 67;
	        red[319] = 68;
	        red[320] = 69;
	        red[321] = 72;
	        red[322] = 72;
	        red[323] = 73;
	        red[324] = 74;
	        red[325] = 76;
	        red[326] = 76;
	        red[327] = 77;
	        red[328] = 79;
	        red[329] = 81;
	        red[330] = 82;
	        red[331] = 82;
	        red[332] = 85;
	        red[333] = 86;
	        red[334] = 86;
	        red[335] = 87;
	        red[336] = 88;
	        red[337] = 90;
	        red[338] = 92;
	        red[339] = 92;
	        red[340] = 92;
	        red[341] = 93;
	        red[342] = 95;
	        red[343] = 97;
	        red[344] = 98;
	        red[345] = 99;
	        red[346] = 100;
	        red[347] = 101;
	        red[348] = 102;
	        red[349] = 102;
	        red[350] = 103;
	        red[351] = 106;
	        red[352] = 107;
	        red[353] = 107;
	        red[354] = 108;
	        red[355] = 109;
	        red[356] = 111;
	        red[357] = 111;
	        red[358] = 112;
	        red[359] = 113;
	        red[360] = 114;
	        red[361] = 116;
	        red[362] = 117;
	        red[363] = 117;
	        red[364] = 118;
	        red[365] = 119;
	        red[366] = 120;
	        red[367] = 120;
	        red[368] = 122;
	        red[369] = 123;
	        red[370] = 124;
	        red[371] = 124;
	        red[372] = 125;
	        red[373] = 126;
	        red[374] = 127;
	        red[375] = 128;
	        red[376] = 128;
	        red[377] = 130;
	        red[378] = 131;
	        red[379] = 134;
	        red[380] = 134;
	        red[381] = 134;
	        red[382] = 136;
	        red[383] = 137;
	        red[384] = 138;
	        red[385] = 139;
	        red[386] = 139;
	        red[387] = 141;
	        red[388] = 142;
	        red[389] = 143;
	        red[390] = 143;
	        red[391] = 144;
	        red[392] = 146;
	        red[393] = 147;
	        red[394] = 149;
	        red[395] = 149;
	        red[396] = 149;
	        red[397] = 150;
	        red[398] = 151;
	        red[399] = 152;
	        red[400] = 152;
	        red[401] = 153;
	        red[402] = 154;
	        red[403] = 155;
	        red[404] = 158;
	        red[405] = 158;
	        red[406] = 158;
	        red[407] = 159;
	        red[408] = 161;
	        red[409] = 161;
	        red[410] = 163;
	        red[411] = 164;
	        red[412] = 164;
	        red[413] = 165;
	        red[414] = 167;
	        red[415] = 168;
	        red[416] = 168;
	        red[417] = 169;
	        red[418] = 170;
	        red[419] = 171;
	        red[420] = 172;
	        red[421] = 172;
	        red[422] = 173;
	        red[423] = 174;
	        red[424] = 175;
	        red[425] = 175;
	        red[426] = 175;
	        red[427] = 176;
	        red[428] = 177;
	        red[429] = 179;
	        red[430] = 181;
	        red[431] = 182;
	        red[432] = 182;
	        red[433] = 182;
	        red[434] = 183;
	        red[435] = 185;
	        red[436] = 185;
	        red[437] = 185;
	        red[438] = 185;
	        red[439] = 186;
	        red[440] = 187;
	        red[441] = 188;
	        red[442] = 189;
	        red[443] = 190;
	        red[444] = 190;
	        red[445] = 193;
	        red[446] = 194;
	        red[447] = 194;
	        red[448] = 194;
	        red[449] = 194;
	        red[450] = 194;
	        red[451] = 195;
	        red[452] = 196;
	        red[453] = 198;
	        red[454] = 199;
	        red[455] = 199;
	        red[456] = 200;
	        red[457] = 200;
	        red[458] = 201;
	        red[459] = 202;
	        red[460] = 202;
	        red[461] = 204;
	        red[462] = 205;
	        red[463] = 205;
	        red[464] = 205;
	        red[465] = 205;
	        red[466] = 206;
	        red[467] = 206;
	        red[468] = 208;
	        red[469] = 209;
	        red[470] = 209;
	        red[471] = 209;
	        red[472] = 210;
	        red[473] = 210;
	        red[474] = 210;
	        red[475] = 211;
	        red[476] = 211;
	        red[477] = 211;
	        red[478] = 213;
	        red[479] = 214;
	        red[480] = 214;
	        red[481] = 215;
	        red[482] = 216;
	        red[483] = 216;
	        red[484] = 218;
	        red[485] = 219;
	        red[486] = 219;
	        red[487] = 219;
	        red[488] = 220;
	        red[489] = 220;
	        red[490] = 220;
	        red[491] = 222;
	        red[492] = 222;
	        red[493] = 223;
	        red[494] = 223;
	        red[495] = 223;
	        red[496] = 225;
	        red[497] = 225;
	        red[498] = 226;
	        red[499] = 227;
	        red[500] = 227;
	        red[501] = 227;
	        red[502] = 227;
	        red[503] = 228;
	        red[504] = 229;
	        red[505] = 229;
	        red[506] = 231;
	        red[507] = 232;
	        red[508] = 232;
	        red[509] = 232;
	        red[510] = 232;
	        red[511] = 233;
	        red[512] = 22;
	        red[513] = 22;
	        red[514] = 22;
	        red[515] = 22;
	        red[516] = 22;
	        red[517] = 23;
	        red[518] = 24;
	        red[519] = 24;
	        red[520] = 25;
	        red[521] = 25;
	        red[522] = 26;
	        red[523] = 26;
	        red[524] = 27;
	        red[525] = 28;
	        red[526] = 28;
	        red[527] = 30;
	        red[528] = 30;
	        red[529] = 31;
	        red[530] = 31;
	        red[531] = 33;
	        red[532] = 33;
	        red[533] = 36;
	        red[534] = 39;
	        red[535] = 40;
	        red[536] = 40;
	        red[537] = 40;
	        red[538] = 42;
	        red[539] = 46;
	        red[540] = 46;
	        red[541] = 48;
	        red[542] = 49;
	        red[543] = 49;
	        red[544] = 50;
	        red[545] = 51;
	        red[546] = 52;
	        red[547] = 53;
	        red[548] = 55;
	        red[549] = 57;
	        red[550] = 57;
	        red[551] = 60;
	        red[552] = 60;
	        red[553] = 61;
	        red[554] = 63;
	        red[555] = 63;
	        red[556] = 65;
	        red[557] = 66;
	        red[558] = 67;
	        red[559] = 68;
	        red[560] = 70;
	        red[561] = 71;
	        red[562] = 73;
	        red[563] = 73;
	        red[564] = 75;
	        red[565] = 75;
	        red[566] = 76;
	        red[567] = 77;
	        red[568] = 78;
	        red[569] = 79;
	        red[570] = 81;
	        red[571] = 82;
	        red[572] = 84;
	        red[573] = 84;
	        red[574] = 86;
	        red[575] = 87;
	        red[576] = 87;
	        red[577] = 91;
	        red[578] = 91;
	        red[579] = 92;
	        red[580] = 93;
	        red[581] = 94;
	        red[582] = 94;
	        red[583] = 95;
	        red[584] = 97;
	        red[585] = 99;
	        red[586] = 99;
	        red[587] = 100;
	        red[588] = 101;
	        red[589] = 101;
	        red[590] = 101;
	        red[591] = 103;
	        red[592] = 104;
	        red[593] = 104;
	        red[594] = 106;
	        red[595] = 107;
	        red[596] = 107;
	        red[597] = 108;
	        red[598] = 109;
	        red[599] = 112;
	        red[600] = 112;
	        red[601] = 114;
	        red[602] = 116;
	        red[603] = 116;
	        red[604] = 117;
	        red[605] = 118;
	        red[606] = 118;
	        red[607] = 119;
	        red[608] = 120;
	        red[609] = 121;
	        red[610] = 122;
	        red[611] = 122;
	        red[612] = 123;
	        red[613] = 124;
	        red[614] = 124;
	        red[615] = 125;
	        red[616] = 126;
	        red[617] = 127;
	        red[618] = 127;
	        red[619] = 128;
	        red[620] = 128;
	        red[621] = 128;
	        red[622] = 129;
	        red[623] = 130;
	        red[624] = 132;
	        red[625] = 132;
	        red[626] = 134;
	        red[627] = 135;
	        red[628] = 136;
	        red[629] = 136;
	        red[630] = 137;
	        red[631] = 139;
	        red[632] = 138;
	        red[633] = 141;
	        red[634] = 142;
	        red[635] = 144;
	        red[636] = 144;
	        red[637] = 144;
	        red[638] = 145;
	        red[639] = 145;
	        red[640] = 145;
	        red[641] = 146;
	        red[642] = 147;
	        red[643] = 148;
	        red[644] = 148;
	        red[645] = 149;
	        red[646] = 151;
	        red[647] = 151;
	        red[648] = 152;
	        red[649] = 153;
	        red[650] = 154;
	        red[651] = 154;
	        red[652] = 154;
	        red[653] = 155;
	        red[654] = 156;
	        red[655] = 157;
	        red[656] = 157;
	        red[657] = 158;
	        red[658] = 161;
	        red[659] = 161;
	        red[660] = 161;
	        red[661] = 162;
	        red[662] = 162;
	        red[663] = 163;
	        red[664] = 164;
	        red[665] = 165;
	        red[666] = 167;
	        red[667] = 167;
	        red[668] = 167;
	        red[669] = 168;
	        red[670] = 169;
	        red[671] = 170;
	        red[672] = 170;
	        red[673] = 171;
	        red[674] = 172;
	        red[675] = 172;
	        red[676] = 172;
	        red[677] = 173;
	        red[678] = 174;
	        red[679] = 175;
	        red[680] = 175;
	        red[681] = 175;
	        red[682] = 177;
	        red[683] = 177;
	        red[684] = 178;
	        red[685] = 178;
	        red[686] = 179;
	        red[687] = 180;
	        red[688] = 180;
	        red[689] = 180;
	        red[690] = 181;
	        red[691] = 183;
	        red[692] = 183;
	        red[693] = 183;
	        red[694] = 184;
	        red[695] = 185;
	        red[696] = 186;
	        red[697] = 187;
	        red[698] = 187;
	        red[699] = 188;
	        red[700] = 188;
	        red[701] = 189;
	        red[702] = 190;
	        red[703] = 190;
	        red[704] = 190;
	        red[705] = 192;
	        red[706] = 192;
	        red[707] = 193;
	        red[708] = 193;
	        red[709] = 194;
	        red[710] = 195;
	        red[711] = 195;
	        red[712] = 196;
	        red[713] = 197;
	        red[714] = 197;
	        red[715] = 198;
	        red[716] = 198;
	        red[717] = 198;
	        red[718] = 199;
	        red[719] = 199;
	        red[720] = 199;
	        red[721] = 199;
	        red[722] = 200;
	        red[723] = 200;
	        red[724] = 201;
	        red[725] = 201;
	        red[726] = 202;
	        red[727] = 202;
	        red[728] = 203;
	        red[729] = 203;
	        red[730] = 203;
	        red[731] = 205;
	        red[732] = 206;
	        red[733] = 206;
	        red[734] = 207;
	        red[735] = 207;
	        red[736] = 207;
	        red[737] = 207;
	        red[738] = 208;
	        red[739] = 208;
	        red[740] = 209;
	        red[741] = 210;
	        red[742] = 210;
	        red[743] = 210;
	        red[744] = 211;
	        red[745] = 211;
	        red[746] = 211;
	        red[747] = 212;
	        red[748] = 212;
	        red[749] = 212;
	        red[750] = 212;
	        red[751] = 213;
	        red[752] = 215;
	        red[753] = 215;
	        red[754] = 215;
	        red[755] = 215;
	        red[756] = 215;
	        red[757] = 216;
	        red[758] = 216;
	        red[759] = 218;
	        red[760] = 219;
	        red[761] = 219;
	        red[762] = 220;
	        red[763] = 220;
	        red[764] = 220;
	        red[765] = 220;
	        red[766] = 220;
	        red[767] = 221;
	        intArray = red;
    	}
    }
    
    /**
     * Builds the second table read only by type 8 and stores it in intArray2. It does not check
     * the mirror type and does not clear intArray2 first; each call replaces it with a new array.
     * Both callers run it only while intArray2 is null.
     */
    public void returnArrayBabyPink()
    {
        // Indices 0 to 11, 256 and 512 to 515 are never assigned and keep Java's zero default;
        // every other index up to 767 is set.
        int[] pink = new int[768];
        //red value mapping
        pink[12] = 1;
        pink[13] = 2;
        pink[14] = 3;
        pink[15] = 4;
        pink[16] = 4;
        pink[17] = 5;
        pink[18] = 6;
        pink[19] = 7;
        pink[20] = 8;
        pink[21] = 9;
        pink[22] = 10;
        pink[23] = 12;
        pink[24] = 13;
        pink[25] = 14;
        pink[26] = 15;
        pink[27] = 16;
        pink[28] = 17;
        pink[29] = 18;
        pink[30] = 18;
        pink[31] = 19;
        pink[32] = 21;
        pink[33] = 22;
        pink[34] = 23;
        pink[35] = 24;
        pink[36] = 25;
        pink[37] = 26;
        pink[38] = 27;
        pink[39] = 28;
        pink[40] = 29;
        pink[41] = 30;
        pink[42] = 31;
        pink[43] = 32;
        pink[44] = 33;
        pink[45] = 35;
        pink[46] = 36;
        pink[47] = 37;
        pink[48] = 38;
        pink[49] = 39;
        pink[50] = 40;
        pink[51] = 41;
        pink[52] = 42;
        pink[53] = 43;
        pink[54] = 44;
        pink[55] = 45;
        pink[56] = 46;
        pink[57] = 47;
        pink[58] = 48;
        pink[59] = 49;
        pink[60] = 50;
        pink[61] = 51;
        pink[62] = 51;
        pink[63] = 52;
        pink[64] = 53;
        pink[65] = 54;
        pink[66] = 55;
        pink[67] = 57;
        pink[68] = 58;
        pink[69] = 59;
        pink[70] = 61;
        pink[71] = 62;
        pink[72] = 63;
        pink[73] = 64;
        pink[74] = 65;
        pink[75] = 66;
        pink[76] = 67;
        pink[77] = 68;
        pink[78] = 69;
        pink[79] = 70;
        pink[80] = 71;
        pink[81] = 72;
        pink[82] = 73;
        pink[83] = 74;
        pink[84] = 75;
        pink[85] = 76;
        pink[86] = 77;
        pink[87] = 78;
        pink[88] = 79;
        pink[89] = 81;
        pink[90] = 82;
        pink[91] = 83;
        pink[92] = 84;
        pink[93] = 85;
        pink[94] = 86;
        pink[95] = 87;
        pink[96] = 88;
        pink[97] = 89;
        pink[98] = 90;
        pink[99] = 91;
        pink[100] = 92;
        pink[101] = 93;
        pink[102] = 94;
        pink[103] = 95;
        pink[104] = 96;
        pink[105] = 97;
        pink[106] = 98;
        pink[107] = 99;
        pink[108] = 101;
        pink[109] = 102;
        pink[110] = 103;
        pink[111] = 105;
        pink[112] = 106;
        pink[113] = 107;
        pink[114] = 108;
        pink[115] = 109;
        pink[116] = 110;
        pink[117] = 111;
        pink[118] = 112;
        pink[119] = 113;
        pink[120] = 114;
        pink[121] = 115;
        pink[122] = 116;
        pink[123] = 117;
        pink[124] = 118;
        pink[125] = 119;
        pink[126] = 120;
        pink[127] = 121;
        pink[128] = 122;
        pink[129] = 123;
        pink[130] = 124;
        pink[131] = 125;
        pink[132] = 126;
        pink[133] = 128;
        pink[134] = 129;
        pink[135] = 130;
        pink[136] = 131;
        pink[137] = 132;
        pink[138] = 133;
        pink[139] = 134;
        pink[140] = 135;
        pink[141] = 136;
        pink[142] = 137;
        pink[143] = 139;
        pink[144] = 140;
        pink[145] = 141;
        pink[146] = 142;
        pink[147] = 143;
        pink[148] = 144;
        pink[149] = 145;
        pink[150] = 146;
        pink[151] = 148;
        pink[152] = 149;
        pink[153] = 150;
        pink[154] = 151;
        pink[155] = 152;
        pink[156] = 154;
        pink[157] = 155;
        pink[158] = 156;
        pink[159] = 157;
        pink[160] = 158;
        pink[161] = 159;
        pink[162] = 161;
        pink[163] = 162;
        pink[164] = 163;
        pink[165] = 164;
        pink[166] = 165;
        pink[167] = 166;
        pink[168] = 167;
        pink[169] = 168;
        pink[170] = 169;
        pink[171] = 170;
        pink[172] = 171;
        pink[173] = 172;
        pink[174] = 173;
        pink[175] = 174;
        pink[176] = 175;
        pink[177] = 176;
        pink[178] = 178;
        pink[179] = 179;
        pink[180] = 180;
        pink[181] = 181;
        pink[182] = 182;
        pink[183] = 184;
        pink[184] = 185;
        pink[185] = 186;
        pink[186] = 187;
        pink[187] = 188;
        pink[188] = 189;
        pink[189] = 190;
        pink[190] = 191;
        pink[191] = 192;
        pink[192] = 193;
        pink[193] = 194;
        pink[194] = 195;
        pink[195] = 196;
        pink[196] = 197;
        pink[197] = 198;
        pink[198] = 199;
        pink[199] = 200;
        pink[200] = 202;
        pink[201] = 203;
        pink[202] = 205;
        pink[203] = 206;
        pink[204] = 207;
        pink[205] = 208;
        pink[206] = 209;
        pink[207] = 210;
        pink[208] = 211;
        pink[209] = 212;
        pink[210] = 213;
        pink[211] = 214;
        pink[212] = 215;
        pink[213] = 216;
        pink[214] = 217;
        pink[215] = 218;
        pink[216] = 219;
        pink[217] = 219;
        pink[218] = 220;
        pink[219] = 221;
        pink[220] = 222;
        pink[221] = 223;
        pink[222] = 225;
        pink[223] = 226;
        pink[224] = 227;
        pink[225] = 228;
        pink[226] = 229;
        pink[227] = 230;
        pink[228] = 231;
        pink[229] = 232;
        pink[230] = 232;
        pink[231] = 233;
        pink[232] = 234;
        pink[233] = 235;
        pink[234] = 236;
        pink[235] = 237;
        pink[236] = 238;
        pink[237] = 239;
        pink[238] = 239;
        pink[239] = 240;
        pink[240] = 242;
        pink[241] = 243;
        pink[242] = 244;
        pink[243] = 245;
        pink[244] = 246;
        pink[245] = 247;
        pink[246] = 248;
        pink[247] = 249;
        pink[248] = 250;
        pink[249] = 250;
        pink[250] = 251;
        pink[251] = 252;
        pink[252] = 253;
        pink[253] = 253;
        pink[254] = 254;
        pink[255] = 255;

        //green value mapping
        pink[257] = 1;
        pink[258] = 2;
        pink[259] = 4;
        pink[260] = 5;
        pink[261] = 6;
        pink[262] = 7;
        pink[263] = 8;
        pink[264] = 9;
        pink[265] = 10;
        pink[266] = 11;
        pink[267] = 12;
        pink[268] = 13;
        pink[269] = 15;
        pink[270] = 16;
        pink[271] = 17;
        pink[272] = 18;
        pink[273] = 19;
        pink[274] = 21;
        pink[275] = 22;
        pink[276] = 23;
        pink[277] = 24;
        pink[278] = 25;
        pink[279] = 26;
        pink[280] = 27;
        pink[281] = 28;
        pink[282] = 29;
        pink[283] = 30;
        pink[284] = 31;
        pink[285] = 33;
        pink[286] = 34;
        pink[287] = 35;
        pink[288] = 36;
        pink[289] = 37;
        pink[290] = 38;
        pink[291] = 39;
        pink[292] = 40;
        pink[293] = 41;
        pink[294] = 42;
        pink[295] = 43;
        pink[296] = 44;
        pink[297] = 45;
        pink[298] = 46;
        pink[299] = 47;
        pink[300] = 48;
        pink[301] = 49;
        pink[302] = 50;
        pink[303] = 51;
        pink[304] = 52;
        pink[305] = 53;
        pink[306] = 54;
        pink[307] = 55;
        pink[308] = 56;
        pink[309] = 57;
        pink[310] = 58;
        pink[311] = 59;
        pink[312] = 61;
        pink[313] = 62;
        pink[314] = 63;
        pink[315] = 64;
        pink[316] = 65;
        pink[317] = 66;
        pink[318] = 67;
        pink[319] = 68;
        pink[320] = 69;
        pink[321] = 71;
        pink[322] = 72;
        pink[323] = 73;
        pink[324] = 74;
        pink[325] = 75;
        pink[326] = 76;
        pink[327] = 77;
        pink[328] = 78;
        pink[329] = 79;
        pink[330] = 80;
        pink[331] = 81;
        pink[332] = 82;
        pink[333] = 83;
        pink[334] = 84;
        pink[335] = 85;
        pink[336] = 86;
        pink[337] = 87;
        pink[338] = 88;
        pink[339] = 89;
        pink[340] = 90;
        pink[341] = 91;
        pink[342] = 92;
        pink[343] = 93;
        pink[344] = 94;
        pink[345] = 95;
        pink[346] = 96;
        pink[347] = 97;
        pink[348] = 98;
        pink[349] = 99;
        pink[350] = 101;
        pink[351] = 102;
        pink[352] = 103;
        pink[353] = 104;
        pink[354] = 105;
        pink[355] = 106;
        pink[356] = 107;
        pink[357] = 108;
        pink[358] = 109;
        pink[359] = 110;
        pink[360] = 111;
        pink[361] = 112;
        pink[362] = 113;
        pink[363] = 114;
        pink[364] = 115;
        pink[365] = 116;
        pink[366] = 117;
        pink[367] = 118;
        pink[368] = 119;
        pink[369] = 120;
        pink[370] = 121;
        pink[371] = 122;
        pink[372] = 123;
        pink[373] = 124;
        pink[374] = 125;
        pink[375] = 126;
        pink[376] = 127;
        pink[377] = 128;
        pink[378] = 129;
        pink[379] = 129;
        pink[380] = 130;
        pink[381] = 131;
        pink[382] = 132;
        pink[383] = 133;
        pink[384] = 134;
        pink[385] = 135;
        pink[386] = 136;
        pink[387] = 137;
        pink[388] = 139;
        pink[389] = 140;
        pink[390] = 141;
        pink[391] = 142;
        pink[392] = 143;
        pink[393] = 144;
        pink[394] = 145;
        pink[395] = 146;
        pink[396] = 147;
        pink[397] = 148;
        pink[398] = 149;
        pink[399] = 150;
        pink[400] = 151;
        pink[401] = 152;
        pink[402] = 153;
        pink[403] = 154;
        pink[404] = 155;
        pink[405] = 156;
        pink[406] = 157;
        pink[407] = 158;
        pink[408] = 159;
        pink[409] = 161;
        pink[410] = 162;
        pink[411] = 163;
        pink[412] = 164;
        pink[413] = 165;
        pink[414] = 166;
        pink[415] = 167;
        pink[416] = 168;
        pink[417] = 169;
        pink[418] = 170;
        pink[419] = 171;
        pink[420] = 172;
        pink[421] = 173;
        pink[422] = 174;
        pink[423] = 175;
        pink[424] = 176;
        pink[425] = 177;
        pink[426] = 178;
        pink[427] = 179;
        pink[428] = 180;
        pink[429] = 181;
        pink[430] = 182;
        pink[431] = 184;
        pink[432] = 185;
        pink[433] = 186;
        pink[434] = 186;
        pink[435] = 187;
        pink[436] = 188;
        pink[437] = 189;
        pink[438] = 190;
        pink[439] = 191;
        pink[440] = 192;
        pink[441] = 193;
        pink[442] = 194;
        pink[443] = 195;
        pink[444] = 196;
        pink[445] = 197;
        pink[446] = 198;
        pink[447] = 199;
        pink[448] = 200;
        pink[449] = 201;
        pink[450] = 202;
        pink[451] = 203;
        pink[452] = 204;
        pink[453] = 205;
        pink[454] = 206;
        pink[455] = 207;
        pink[456] = 208;
        pink[457] = 209;
        pink[458] = 210;
        pink[459] = 211;
        pink[460] = 212;
        pink[461] = 213;
        pink[462] = 214;
        pink[463] = 215;
        pink[464] = 216;
        pink[465] = 217;
        pink[466] = 218;
        pink[467] = 219;
        pink[468] = 219;
        pink[469] = 219;
        pink[470] = 220;
        pink[471] = 221;
        pink[472] = 222;
        pink[473] = 223;
        pink[474] = 224;
        pink[475] = 225;
        pink[476] = 226;
        pink[477] = 227;
        pink[478] = 228;
        pink[479] = 229;
        pink[480] = 230;
        pink[481] = 231;
        pink[482] = 232;
        pink[483] = 232;
        pink[484] = 233;
        pink[485] = 234;
        pink[486] = 235;
        pink[487] = 236;
        pink[488] = 237;
        pink[489] = 238;
        pink[490] = 239;
        pink[491] = 239;
        pink[492] = 240;
        pink[493] = 241;
        pink[494] = 242;
        pink[495] = 243;
        pink[496] = 244;
        pink[497] = 245;
        pink[498] = 245;
        pink[499] = 245;
        pink[500] = 246;
        pink[501] = 247;
        pink[502] = 248;
        pink[503] = 249;
        pink[504] = 250;
        pink[505] = 250;
        pink[506] = 251;
        pink[507] = 252;
        pink[508] = 253;
        pink[509] = 253;
        pink[510] = 254;
        pink[511] = 255;

        //blue value mapping
        pink[516] = 1;
        pink[517] = 2;
        pink[518] = 4;
        pink[519] = 5;
        pink[520] = 6;
        pink[521] = 7;
        pink[522] = 8;
        pink[523] = 9;
        pink[524] = 10;
        pink[525] = 11;
        pink[526] = 12;
        pink[527] = 13;
        pink[528] = 15;
        pink[529] = 16;
        pink[530] = 17;
        pink[531] = 18;
        pink[532] = 19;
        pink[533] = 21;
        pink[534] = 22;
        pink[535] = 23;
        pink[536] = 24;
        pink[537] = 25;
        pink[538] = 26;
        pink[539] = 27;
        pink[540] = 28;
        pink[541] = 29;
        pink[542] = 30;
        pink[543] = 31;
        pink[544] = 33;
        pink[545] = 34;
        pink[546] = 35;
        pink[547] = 36;
        pink[548] = 37;
        pink[549] = 38;
        pink[550] = 39;
        pink[551] = 40;
        pink[552] = 41;
        pink[553] = 42;
        pink[554] = 43;
        pink[555] = 44;
        pink[556] = 45;
        pink[557] = 47;
        pink[558] = 48;
        pink[559] = 49;
        pink[560] = 50;
        pink[561] = 51;
        pink[562] = 52;
        pink[563] = 53;
        pink[564] = 54;
        pink[565] = 55;
        pink[566] = 56;
        pink[567] = 57;
        pink[568] = 58;
        pink[569] = 59;
        pink[570] = 61;
        pink[571] = 62;
        pink[572] = 63;
        pink[573] = 64;
        pink[574] = 65;
        pink[575] = 66;
        pink[576] = 67;
        pink[577] = 68;
        pink[578] = 69;
        pink[579] = 71;
        pink[580] = 72;
        pink[581] = 73;
        pink[582] = 74;
        pink[583] = 75;
        pink[584] = 76;
        pink[585] = 77;
        pink[586] = 78;
        pink[587] = 79;
        pink[588] = 80;
        pink[589] = 81;
        pink[590] = 82;
        pink[591] = 83;
        pink[592] = 84;
        pink[593] = 85;
        pink[594] = 86;
        pink[595] = 87;
        pink[596] = 88;
        pink[597] = 89;
        pink[598] = 90;
        pink[599] = 91;
        pink[600] = 92;
        pink[601] = 93;
        pink[602] = 94;
        pink[603] = 95;
        pink[604] = 96;
        pink[605] = 97;
        pink[606] = 98;
        pink[607] = 99;
        pink[608] = 101;
        pink[609] = 102;
        pink[610] = 103;
        pink[611] = 104;
        pink[612] = 105;
        pink[613] = 106;
        pink[614] = 107;
        pink[615] = 108;
        pink[616] = 109;
        pink[617] = 110;
        pink[618] = 111;
        pink[619] = 112;
        pink[620] = 113;
        pink[621] = 114;
        pink[622] = 115;
        pink[623] = 116;
        pink[624] = 117;
        pink[625] = 118;
        pink[626] = 119;
        pink[627] = 120;
        pink[628] = 121;
        pink[629] = 122;
        pink[630] = 123;
        pink[631] = 124;
        pink[632] = 125;
        pink[633] = 126;
        pink[634] = 127;
        pink[635] = 128;
        pink[636] = 129;
        pink[637] = 129;
        pink[638] = 130;
        pink[639] = 131;
        pink[640] = 132;
        pink[641] = 134;
        pink[642] = 135;
        pink[643] = 136;
        pink[644] = 137;
        pink[645] = 139;
        pink[646] = 140;
        pink[647] = 141;
        pink[648] = 142;
        pink[649] = 143;
        pink[650] = 144;
        pink[651] = 145;
        pink[652] = 146;
        pink[653] = 147;
        pink[654] = 148;
        pink[655] = 149;
        pink[656] = 150;
        pink[657] = 151;
        pink[658] = 152;
        pink[659] = 153;
        pink[660] = 154;
        pink[661] = 155;
        pink[662] = 156;
        pink[663] = 157;
        pink[664] = 158;
        pink[665] = 159;
        pink[666] = 161;
        pink[667] = 162;
        pink[668] = 163;
        pink[669] = 164;
        pink[670] = 165;
        pink[671] = 166;
        pink[672] = 167;
        pink[673] = 168;
        pink[674] = 169;
        pink[675] = 170;
        pink[676] = 171;
        pink[677] = 172;
        pink[678] = 173;
        pink[679] = 174;
        pink[680] = 175;
        pink[681] = 176;
        pink[682] = 177;
        pink[683] = 178;
        pink[684] = 179;
        pink[685] = 180;
        pink[686] = 181;
        pink[687] = 182;
        pink[688] = 184;
        pink[689] = 185;
        pink[690] = 186;
        pink[691] = 186;
        pink[692] = 187;
        pink[693] = 188;
        pink[694] = 189;
        pink[695] = 190;
        pink[696] = 191;
        pink[697] = 192;
        pink[698] = 193;
        pink[699] = 194;
        pink[700] = 195;
        pink[701] = 196;
        pink[702] = 197;
        pink[703] = 198;
        pink[704] = 199;
        pink[705] = 200;
        pink[706] = 201;
        pink[707] = 202;
        pink[708] = 203;
        pink[709] = 204;
        pink[710] = 205;
        pink[711] = 206;
        pink[712] = 207;
        pink[713] = 208;
        pink[714] = 209;
        pink[715] = 210;
        pink[716] = 211;
        pink[717] = 212;
        pink[718] = 213;
        pink[719] = 214;
        pink[720] = 215;
        pink[721] = 216;
        pink[722] = 217;
        pink[723] = 218;
        pink[724] = 219;
        pink[725] = 219;
        pink[726] = 220;
        pink[727] = 221;
        pink[728] = 222;
        pink[729] = 223;
        pink[730] = 224;
        pink[731] = 225;
        pink[732] = 226;
        pink[733] = 227;
        pink[734] = 228;
        pink[735] = 229;
        pink[736] = 230;
        pink[737] = 231;
        pink[738] = 232;
        pink[739] = 232;
        pink[740] = 233;
        pink[741] = 234;
        pink[742] = 235;
        pink[743] = 236;
        pink[744] = 237;
        pink[745] = 238;
        pink[746] = 239;
        pink[747] = 239;
        pink[748] = 240;
        pink[749] = 241;
        pink[750] = 242;
        pink[751] = 243;
        pink[752] = 244;
        pink[753] = 245;
        pink[754] = 245;
        pink[755] = 245;
        pink[756] = 246;
        pink[757] = 247;
        pink[758] = 248;
        pink[759] = 249;
        pink[760] = 250;
        pink[761] = 250;
        pink[762] = 251;
        pink[763] = 252;
        pink[764] = 253;
        pink[765] = 253;
        pink[766] = 254;
        pink[767] = 255;
        intArray2 = pink;
	}
}

/*
 * Image view that works as a press-and-hold control: on touch down it scales itself to 120%, tints
 * itself and sets the activity's upper view opacity to zero. On release or cancel it undoes both
 * and restores the saved opacity. setActivity must be called before the first touch, because the
 * handler reads through the stored activity.
 */
package com.ralveno.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralveno.finalworkspace.MainActivity;

public class ABCustomView extends ImageView
{
	MainActivity activity;

	int opacity = 255;

	public ABCustomView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public ABCustomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ABCustomView(Context context)
	{
		super(context);
		init();
	}

	public void setActivity(MainActivity activitys)
	{
		activity = activitys;
	}

	public void init()
	{
	}
	
	// While pressed, enlarge and tint this view and hide the upper view; restore both on release.
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			setScaleX(1.2f);
			setScaleY(1.2f);
			setColorFilter(Color.argb(255, 163, 0, 6), PorterDuff.Mode.SRC_ATOP);
			
			// Saved before zeroing so that release restores the earlier value rather than the
			// initial 255.
			opacity = activity.upperView.alpha;
			
			activity.upperView.setOpacity(0);
		}
		else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			setScaleX(1.0f);
			setScaleY(1.0f);
			setColorFilter(null);
			
			activity.upperView.setOpacity(opacity);
		}
		return true;
	}

}

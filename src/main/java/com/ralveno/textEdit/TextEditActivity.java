/*
 * Lets the user type text over an image, style it through fragment callbacks, and then apply or
 * save the result in the background. onCreate loads the image into a TextEditImageView placed
 * between top and bottom margins, builds the top icon row, shows TextFragment1 and opens the text
 * entry views straight away. Icon callbacks route on string tags: they either toggle the font,
 * colour or edit panels, or store an XML address in shared preferences and show
 * TextSeekBarFragment. Seek bar changes come back through onTextSeekChanged, which records
 * per-effect values in fields that callForUpdatingvalue reads when a seek bar is reopened.
 * onBackPressed closes the open panels one per press, in a fixed order, before leaving the
 * activity.
 */
package com.ralveno.textEdit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomDialog;
import com.ralveno.finalworkspace.ColorPickerDialog;
import com.ralveno.finalworkspace.FilePathIcons;
import com.ralveno.xmlParser.Pack;

import java.io.File;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class TextEditActivity extends Activity implements TextFragment1.OnTextFragmentClickedListener,View.OnTouchListener,
ColorPickerDialog.OnColorSelectedListener,
TextFragment2.OnTextFragmentLevel2ClickedListener,
TextSeekBarFragment.onTextSeekBarChangedListener,View.OnClickListener,FontFragment.FontClickedInterface,FontColorFragment.ColorFragmentClicked{
	/**
	 * Drawing surface for the image and the text. It is created in onCreate, and every styling
	 * callback forwards to it.
	 */
	TextEditImageView imageView=null;
	/**
	 * Top-left position of the scaled bitmap, computed in onCreate and handed to imageView.init.
	 */
	int x_=0,y_=0;
	/**
	 * These are fractions of the screen width, not the height. onCreate multiplies both by
	 * screenWidth to reserve space above and below the image.
	 */
	double TOP_MARGIN=.15,BOTTOM_MARGIN=.15;
	String adr=null;
	DisplayMetrics displayMetrics;
	public int screenWidth,screenHeight;
	public SharedPreferences preferenceFileforText;
	SharedPreferences.Editor edit;
	RelativeLayout papaTextEdit;
	Pack readParser;
	FilePathIcons getPackXml;
	String SHARED_PREF_NAME="TextActivityPrefFile";
	/**
	 * -1000 means the seek bar has not set this value yet. callForUpdatingvalue passes the
	 * sentinel on in updatedSeekValues.
	 */
	int blur_value=-1000,opacity_value=-1000,shadow_opacity=-1000,shadow_size=-1000,stroke_opacity=-1000,stroke_size=-1000;
	int REQUEST_CODE_RESULT=1;
	int ICON_COLOR=Color.argb(255, 110, 110, 110);

	/**
	 * Maximum text length. The LengthFilter enforces it, and the counter label counts down from
	 * it.
	 */
	int CHAR_COUNT=200;
	int TEXT_COLOR=Color.argb(255,00, 00, 00);


	/**
	 * View tags that removeEditViews uses with findViewWithTag. onTouch compares APPLY, SAVE and
	 * SHARE against the touched icon's tag.
	 */
	String EDIT_TEXT="editText",CHAR_COUNT_TEXT="charCount",OK_BUTTON="okBtn",APPLY="apply",SAVE="save",SHARE="share";
	public LinearLayout textSeekbarContainer;
	public LinearLayout fragmentContainerlevel1,fragmentContainerlevel2;
	RelativeLayout mainParent;
	LinearLayout topContainerText,fragmentElementsContainer,seekbarContainer;
	LinearLayout fontFragmentContainerText,fontColorContainer,dropDownContainer,dropDownScrollerContainer;
	ImageView dropDownDirectionImage,apply,save,share;
	TextView opacityText;
	SeekBar opacityTextSeekbar;
	String tag_icon_clicked;


	int iconSize,LRMargin,TBMargin;
	LinearLayout.LayoutParams applyParams,saveParams,shareParams;

	RelativeLayout.LayoutParams editTextParams,okTextParams,charCountParams,fragmentElementsContainerParams,topContainerTextParams;
	LinearLayout.LayoutParams seekParams;
	String COLORPICKERTAG="COLORPICK",TRANSFORMSTAG="TRANSFORM",ALIGNMENTTAG="ALIGNMENT",PENCILTAG="PENCIL",FONTTAG="FONT";
	String LEFTALIGN="leftAlign",RIGHTALIGN="rightAlign",CENTREALIGN="centreAlign";
	String LEFT="leftarrow",RIGHT="rightarrow",UP="uparrow",DOWN="downarrow",
		ROTATERIGHT="roatateright",ROTATELEFT="roatateleft";

	//load the native filter library once OpenCV is available
	static {
		// The native library is loaded only if OpenCV initialises. Any load error is printed and
		// swallowed, so the class still loads without it.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("","Successfully Loaded Libraries");
			}
			catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		
		try{
			// Creating a Mat throws UnsatisfiedLinkError when the native code is not loaded. The
			// catch then repeats the static block's load sequence.
			new Mat();//just to check lib is loaded or not
		}
		catch(UnsatisfiedLinkError e){
			Log.i("Library udd gyi","Library udd gyi");
			if (OpenCVLoader.initDebug()) {
				try {
					System.loadLibrary("EditFilters");
					Log.i("","Successfully Loaded Libraries");
				}
				catch(Throwable e1){
					Log.i("load bhi nai hui library","load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}

			}
		}
		 
		adr=getIntent().getStringExtra("address");
		mainParent=(RelativeLayout)findViewById(R.id.textImageContainer);
		papaTextEdit=(RelativeLayout) findViewById(R.id.papaTextEdit);
		fontFragmentContainerText=(LinearLayout)findViewById(R.id.fontFragmentContainerText);
		fontColorContainer=(LinearLayout)findViewById(R.id.fontColorContainer);
		displayMetrics=new DisplayMetrics();
		WindowManager wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth=displayMetrics.widthPixels;
		screenHeight=displayMetrics.heightPixels;
		Log.i("TextEditActivity", "screenWidth"+screenWidth+"  screenHeight    "
				+ ""+screenHeight+"  densityDPi and density "+
				""+getResources().getDisplayMetrics().densityDpi+"  "+getResources().getDisplayMetrics().density+"   valuee     "+(screenWidth/10-
						(int)((((screenWidth/11)*2.0)+(screenWidth/99)+(17.0*getResources().getDisplayMetrics().density))/2.0)));
		
		// Mode 0 is private mode. The single editor kept in edit is later used to store
		// "xmlFileAddress" before a seek bar fragment is shown.
		preferenceFileforText=getSharedPreferences(SHARED_PREF_NAME, 0);
		edit = preferenceFileforText.edit();
		
		// Sizes scale with the screen width. For example, a width of 1080 gives LRMargin 6480/110
		// = 58, iconSize 98 and TBMargin 10.
		LRMargin=(screenWidth*6)/110;
		iconSize=screenWidth/11;
		TBMargin=screenWidth/99;
		// With no "address" extra, the image is read from input.png in the app cache directory.
		if(adr==null)
			adr=this.getApplicationContext().getCacheDir()+File.separator+"input.png";
		imageView= new TextEditImageView(getApplicationContext());
		imageView.setBitmap(adr,screenWidth,screenHeight);
		// setBitmap must run first so that imageView.bitmap exists. The on-screen size is the
		// bitmap size divided by StaticVariables.scaleDownFactor.
		int wid=(int) (imageView.bitmap.getWidth()/StaticVariables.scaleDownFactor);
		int ht=(int) (imageView.bitmap.getHeight()/StaticVariables.scaleDownFactor);
		// Height left for the image: screen height minus the two width-based margins and the ad
		// height. For 1080x1920 with an ad height of 150, this is 1920-162-162-150 = 1446. A
		// scaled 1080x800 image then gets x_=0 and y_=(1446-800)/2+162 = 485.
		int reqHeight=(int) (screenHeight-(screenWidth*BOTTOM_MARGIN)-(screenWidth*TOP_MARGIN)-StaticVariables.adViewHeight);
		x_=(screenWidth-wid)/2;
		y_=(int)((reqHeight-ht)/2+(screenWidth*TOP_MARGIN));
		// When the image is taller than the available area, y_ goes negative and is clamped to the
		// top.
		if(y_<0)
			y_=0;
		imageView.init(x_,y_);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		mainParent.addView(imageView);
		fragmentContainerlevel1=(LinearLayout)findViewById(R.id.textFragmentContainer);
		fragmentContainerlevel2=(LinearLayout)findViewById(R.id.textFragmentContainerlevel2);
		fragmentElementsContainer=(LinearLayout)findViewById(R.id.forTextFragmentViews);
		textSeekbarContainer=(LinearLayout)findViewById(R.id.textSeekbar);
		dropDownScrollerContainer=(LinearLayout)findViewById(R.id.dropDownImageScrollerParent);
		dropDownContainer=(LinearLayout)findViewById(R.id.dropDownDirection);
		// Giving the container a click listener makes it consume taps, so they do not reach the
		// image view underneath.
		textSeekbarContainer.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//will block the click events
			}
		});
		topContainerText=(LinearLayout)findViewById(R.id.topContainerText);
		
		seekbarContainer=(LinearLayout)findViewById(R.id.textOpacitySeekbarContainer);
		
		//initialize top container 
		apply=new ImageView(this);
		apply.setColorFilter(ICON_COLOR);
		apply.setPadding(8, 8, 8, 8);
		apply.setTag(APPLY);
		apply.setId(54545636);
		apply.setImageResource(R.drawable.apply);
		// Each icon is a square of one twelfth of the screen width. The large left margin of 17/24
		// of the width pushes the apply icon to the right of the top row.
		applyParams=new LinearLayout.LayoutParams(screenWidth/12, screenWidth/12);
		applyParams.setMargins((screenWidth*17)/24,screenWidth/50, 0, screenWidth/50);
		apply.setOnTouchListener(this);
		apply.setLayoutParams(applyParams);
		topContainerText.addView(apply);
		
		save=new ImageView(this);
		save.setColorFilter(ICON_COLOR);
		save.setPadding(8, 8, 8, 8);
		save.setTag(SAVE);
		save.setId(54545637);
		save.setImageResource(R.drawable.save);
		saveParams=new LinearLayout.LayoutParams(screenWidth/12,screenWidth/12);
		saveParams.setMargins(screenWidth/28,screenWidth/50,screenWidth/28,screenWidth/50);
		save.setLayoutParams(saveParams);
		save.setOnTouchListener(this);
		topContainerText.addView(save);
		
		share=new ImageView(this);
		share.setColorFilter(ICON_COLOR);
		share.setPadding(8, 8, 8, 8);
		share.setTag(SHARE);
		share.setId(54545638);
		share.setImageResource(R.drawable.save);
		shareParams=new LinearLayout.LayoutParams(screenWidth/12, screenWidth/12);
		shareParams.setMargins(screenWidth/30, screenWidth/50, 0, screenWidth/50);
		share.setLayoutParams(shareParams);
		share.setOnTouchListener(this);
		
		// The fragment is registered under the tag "TextFragment1". Several methods look it up by
		// that tag to reset its icon colours.
		getFragmentManager().beginTransaction().replace(R.id.textFragmentContainer,new TextFragment1(),"TextFragment1").commit();

		// The text entry views open as soon as the activity starts.
		clickEdit();
	}

	boolean editClicked=false;
	/**
	 * Toggles the text entry views, using charCount==null to mean they are not shown. The first
	 * call builds them, prefills them with imageView.finalText, whitens the image background and
	 * adds them to papaTextEdit. A later call, while they are shown, removes them.
	 */
	void clickEdit(){

		if(charCount==null){

			editClicked=true;
			imageView.whiteBackground=true;
			imageView.invalidate();
			initViewsForEdit();
			if(addText!=null){


				addText.setVisibility(View.VISIBLE);
				addText.setEnabled(true);
				if(imageView.finalText!=null)
					addText.setText(imageView.finalText);
				papaTextEdit.addView(addText);

			}

			if(okText!=null){

				okText.setVisibility(View.VISIBLE);
				okText.setEnabled(true);
				papaTextEdit.addView(okText);

			}

			if(charCount!=null){

				charCount.setVisibility(View.VISIBLE);
				charCount.setEnabled(true);
				papaTextEdit.addView(charCount);

			}
		}

		else
			removeEditViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same native-library check and reload as in onCreate, repeated whenever the activity
		// comes back to the foreground.
		Mat temp;//just to check lib is loaded or not
		try{
			temp = new Mat();
		}
		catch(UnsatisfiedLinkError e){
			Log.i("Library udd gyi","Library udd gyi");
			if (OpenCVLoader.initDebug()) {
				try {
					System.loadLibrary("EditFilters");
					Log.i("","Successfully Loaded Libraries");
				}
				catch(Throwable e1){
					Log.i("load bhi nai hui library","load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}

			}
		}
	}

	public void setCharSpacing(float val){


	}
	public void setLineSpacing(float val){


	}
	public void setTransform(String move){


	}
	public void setAlignment(){


	}

	boolean left=false;
	Handler HandlerLeft=new Handler();
	/**
	 * Reposts itself every 500 ms for as long as left stays true, and stops once left is false.
	 */
	Runnable leftMove=new Runnable() {

		@Override
		public void run() {
			if(left){
				Log.i("arrow 1 runnable","arrow 1 runnable");
				HandlerLeft.postDelayed(leftMove, 500);
			}
		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(v.getTag().toString().equals(APPLY)){

				SaveApplyAsyncTask bgTask=new SaveApplyAsyncTask(APPLY);
				bgTask.execute();

			}
			else if(v.getTag().toString().equals(SAVE)){

				SaveApplyAsyncTask bgTask=new SaveApplyAsyncTask(SAVE);
				bgTask.execute();

			}
			else if(v.getTag().toString().equals(SHARE)){


			}

		}
		else if(event.getAction()==MotionEvent.ACTION_UP){

			if(!v.getTag().toString().equals(APPLY)&&!v.getTag().toString().equals(SAVE)
					){

			}
			else if(v.getTag().toString().equals(SHARE)){


			}

		}
		return true;
	}

	@Override
	public void onColorSelected(int color) {
		imageView.setColor(color);
	}
	/**
	 * Set from the tag of the most recently clicked icon: true only for "Rotation" or "Shadow".
	 */
	public boolean rotationClicked=false,shadowClicked=false;
	/**
	 * Values for the seek bars of the effect being opened. Index 0 holds the opacity or single
	 * value, and index 1 holds the size. -1000 means no stored value.
	 */
	public int[] updatedSeekValues={-1000,-1000};
	@Override
	public void onLevel2FragmentClicked(String address,String tag,int whatToDo,int noOfSeekbars) {
		tag_icon_clicked=tag;
		editClicked=false;
		removeEditViews();

		if(tag.equalsIgnoreCase("Rotation")){
			rotationClicked=true;
		}
		else{
			rotationClicked=false;
		}
		if(tag.equalsIgnoreCase("Shadow")){
			shadowClicked=true;
		}
		else{
			shadowClicked=false;
		}

		if(whatToDo==1){
			tag_icon_clicked=null;
		}
		else{
			edit.putString("xmlFileAddress", address);
			edit.apply();
			callForUpdatingvalue();
			getFragmentManager().beginTransaction().replace(R.id.textSeekbar,new TextSeekBarFragment(),"TextSeekBarFragment").commit();
		}
	}
	/**
	 * tag_icon_clicked must be non-null here; both callers assign it from the clicked tag first.
	 * Take Stroke with stroke_opacity 40 and stroke_size unset: the result is {40,-1000}. For Blur
	 * and Opacity, a stored value changes only index 0, while no stored value resets both entries.
	 * Any other tag leaves the array unchanged.
	 */
	void callForUpdatingvalue(){
		if(tag_icon_clicked.equalsIgnoreCase("Stroke")){
			if(stroke_opacity!=-1000)
				updatedSeekValues[0]=stroke_opacity;
			else
				updatedSeekValues[0]=-1000;

			if(stroke_size!=-1000)
				updatedSeekValues[1]=stroke_size;
			else
				updatedSeekValues[1]=-1000;
		}
		else if(tag_icon_clicked.equalsIgnoreCase("Shadow")){
			if(shadow_opacity!=-1000)
				updatedSeekValues[0]=shadow_opacity;
			else
				updatedSeekValues[0]=-1000;
			if(shadow_size!=-1000)
				updatedSeekValues[1]=shadow_size;
			else
				updatedSeekValues[1]=-1000;
		}
		else if(tag_icon_clicked.equalsIgnoreCase("Blur")){
			if(blur_value!=-1000){
				updatedSeekValues[0]=blur_value;
			}
			else{
				updatedSeekValues[0]=-1000;
				updatedSeekValues[1]=-1000;
			}
		}
		else if(tag_icon_clicked.equalsIgnoreCase("Opacity")){
			if(opacity_value!=-1000){
				updatedSeekValues[0]=opacity_value;
			}
			else{
				updatedSeekValues[0]=-1000;
				updatedSeekValues[1]=-1000;
			}
		}
	}
	@Override
	public void onLevel1FragmentClicked(String address,String tag, int whatToDo,int noOfSeekbars) {
		tag_icon_clicked=tag;
		Log.i("TextEditActivity", "in on FragmentClickedLevel1"+tag+"   "+whatToDo);
		rotationClicked=false;
		shadowClicked=false;
		if(getFragmentManager().findFragmentByTag("FontColorFragment")!=null){

			getFragmentManager().beginTransaction().remove((FontColorFragment)getFragmentManager().findFragmentByTag("FontColorFragment")).commit();
			fontColorContainer.removeAllViews();
		}
		if(whatToDo==1){
			tag_icon_clicked=null;
			if(tag.equalsIgnoreCase("Font")){

				removeEditViews();
				if(getFragmentManager().findFragmentByTag("FontFragment")==null)
					getFragmentManager().beginTransaction().replace(R.id.fontFragmentContainerText,new FontFragment(),"FontFragment").commit();
			}
			else if(tag.equalsIgnoreCase("Edit")){

				clickEdit();
			}
			else if(tag.equalsIgnoreCase("colorpicker")){

				removeEditViews();
				// commit runs later, so a colour fragment removed just above can still be found by
				// tag here. A tap while the colour panel is open therefore lands in the else
				// branch, which resets the icon colours and closes it.
				if(getFragmentManager().findFragmentByTag("FontColorFragment")==null)
					getFragmentManager().beginTransaction().replace(R.id.fontColorContainer,new FontColorFragment(),"FontColorFragment").commit();
				else{
					((TextFragment1)getFragmentManager().findFragmentByTag("TextFragment1")).resetIconColors();
					getFragmentManager().beginTransaction().remove((FontColorFragment)getFragmentManager().findFragmentByTag("FontColorFragment")).commit();
					fontColorContainer.removeAllViews();
				}
			}
		}
		else{

			// shadowClicked was already cleared above, so only rotationClicked needs setting on
			// this path.
			removeEditViews();
			if(tag.equalsIgnoreCase("Rotation")){
				rotationClicked=true;
			}
			edit.putString("xmlFileAddress", address);
			edit.apply();
			callForUpdatingvalue();
			getFragmentManager().beginTransaction().replace(R.id.textSeekbar,new TextSeekBarFragment(),"TextSeekBarFragment").commit();
		}
	}

	EditText addText;
	Button okText;
	TextView charCount;
	/**
	 * Builds fresh views on each call. The fixed IDs let the BELOW rules place the button and
	 * counter under addText.
	 */
	void initViewsForEdit(){

		addText=new EditText(this);
		addText.setBackgroundResource(R.drawable.edit_text_selector);
		addText.setTag(EDIT_TEXT);
		addText.setId(54545626);
		okText=new Button(this);
		okText.setText("Ok");
		okText.setTag(OK_BUTTON);
		okText.setBackgroundResource(R.drawable.linear_bg);
		okText.setId(54545627);

		charCount=new TextView(this);
		charCount.setTag(CHAR_COUNT_TEXT);
		charCount.setTextSize(18);
		charCount.setId(54545628);


		// For a 1080-wide screen the box is 972 px wide, centred, with a 54 px left margin.
		editTextParams=new RelativeLayout.LayoutParams((int)(0.90*screenWidth),(int)(0.20*screenHeight));
		editTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		editTextParams.setMargins((int)(0.05*screenWidth), 0,0,0);
		addText.setTextColor(TEXT_COLOR);
		addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		addText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the characters left; typing 35 gives 200-35 = 165. The
				// LengthFilter below stops input beyond CHAR_COUNT.
				if(s.length()<=CHAR_COUNT){
					try{
						if(charCount!=null)
							charCount.setText(String.valueOf(CHAR_COUNT-s.length()));
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(CHAR_COUNT);
        addText.setFilters(filterArray);
		addText.setLayoutParams(editTextParams);

		Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		okTextParams=new RelativeLayout.LayoutParams((int)(0.30*screenWidth),(int)(screenWidth/10));
		okTextParams.addRule(RelativeLayout.BELOW,addText.getId() );
		okText.setTypeface(tf);
		okText.setTextColor(TEXT_COLOR);
		okText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		// The left margin of 65% plus the width of 30% ends the button at 95% of the screen width.
		// This lines it up with the edit box's right edge at 5% + 90%.
		okTextParams.setMargins((int)(0.65*screenWidth), 0, 0,0);
		okText.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming copies the typed text into the image view, drops the white background
				// and removes the entry views. The next clickEdit then rebuilds them.
				imageView.setText(addText.getEditableText().toString());
				imageView.whiteBackground=false;
				imageView.invalidate();
				removeEditViews();
				editClicked=false;
			}
		});
		okText.setLayoutParams(okTextParams);

		charCountParams=new RelativeLayout.LayoutParams((int)(0.2*screenWidth),(int)(screenWidth/10));
		charCountParams.addRule(RelativeLayout.BELOW,addText.getId() );
		charCountParams.setMargins((int)(0.05*screenWidth),0,0,0);
		charCount.setTypeface(tf);
		charCount.setTextColor(TEXT_COLOR);
		charCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		charCount.setText(CHAR_COUNT+"");
		charCount.setLayoutParams(charCountParams);
	}

	/**
	 * Acts only when the EditText is present. The button and counter are removed inside that
	 * check, and their fields are nulled so clickEdit treats the views as closed.
	 */
	void removeEditViews(){
		if(papaTextEdit!=null){
			if(papaTextEdit.findViewWithTag(EDIT_TEXT)!=null){
				papaTextEdit.removeView(papaTextEdit.findViewWithTag(EDIT_TEXT));
				addText=null;
				if(papaTextEdit.findViewWithTag(OK_BUTTON)!=null){
					papaTextEdit.removeView(papaTextEdit.findViewWithTag(OK_BUTTON));
					okText=null;
				}
				if(papaTextEdit.findViewWithTag(CHAR_COUNT_TEXT)!=null){
					papaTextEdit.removeView(papaTextEdit.findViewWithTag(CHAR_COUNT_TEXT));
					charCount=null;
				}
				if(getFragmentManager().findFragmentByTag("TextFragment1")
						!=null){
					((TextFragment1)getFragmentManager().findFragmentByTag("TextFragment1")).resetIconColors();
				}
				imageView.whiteBackground=false;
				imageView.invalidate();
			}
		}
	}
	
	@Override
	public void onTextSeekChanged(String progressTag,String seekbarName, int progress) {
		if(tag_icon_clicked!=null){
			if(tag_icon_clicked.equalsIgnoreCase("Stroke")){
				if(seekbarName.equalsIgnoreCase("Opacity")){
					stroke_opacity=progress;
					updatedSeekValues[0]=progress;
				}
				else{
					stroke_size=progress;
					updatedSeekValues[1]=progress;
				}
			}
			else if(tag_icon_clicked.equalsIgnoreCase("Shadow")){
				if(seekbarName.equalsIgnoreCase("Opacity")){
					shadow_opacity=progress;
					updatedSeekValues[0]=progress;
				}
				else{
					shadow_size=progress;
					updatedSeekValues[1]=progress;
				}
			}
			else if(tag_icon_clicked.equalsIgnoreCase("Blur")){
				blur_value=progress;
				updatedSeekValues[0]=progress;
				SeekbarChangeAsyncTask asyncTask=new SeekbarChangeAsyncTask(blur_value);
				asyncTask.execute();			
			}
			else if(tag_icon_clicked.equalsIgnoreCase("Opacity")){
				opacity_value=progress;
				updatedSeekValues[0]=progress;
				imageView.setOpacity(opacity_value);
			}
		}
	}
	
	/**
	 * Runs imageView.apply off the UI thread. If apply throws, onPostExecute keeps the activity
	 * open; otherwise it releases the image and finishes the activity.
	 */
	public class SaveApplyAsyncTask extends AsyncTask<Void,Void,Void>{
		String tagClicked;
		boolean applyFailed=false;
		public SaveApplyAsyncTask(String tag) {
			tagClicked=tag;
			// The dialog goes into the activity's phoolPattiDialog field, which onPostExecute
			// reads back to dismiss it.
			phoolPattiDialog=new CustomDialog(TextEditActivity.this);
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is modal and cannot be cancelled by back or an outside tap. Any exception
			// while showing it is only printed.
			try{
				phoolPattiDialog.setPhoolVisible(true);
				phoolPattiDialog.messageString("Applying");
				phoolPattiDialog.setScreenDimens(screenWidth,screenHeight);
				phoolPattiDialog.setCancelable(false);
				phoolPattiDialog.setCanceledOnTouchOutside(false);
				phoolPattiDialog.show();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				if(imageView!=null){
					// The tag passed in is APPLY or SAVE, as chosen in onTouch. Any exception sets
					// applyFailed, which onPostExecute checks.
					imageView.apply(tagClicked);
				}
			}
			catch(Exception e){applyFailed=true;e.printStackTrace();}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(phoolPattiDialog!=null&&phoolPattiDialog.isShowing())
					phoolPattiDialog.dismiss();
				if(applyFailed){
					Toast.makeText(TextEditActivity.this, "Could not apply the text", Toast.LENGTH_SHORT).show();
					return;
				}
				imageView.release();
				finish();
			}
			catch(Exception e){e.printStackTrace();}
		}

	}
	
	/**
	 * One task runs per blur progress change. Each task shows and dismisses its own dialog, held
	 * in a field of the same name as the activity's.
	 */
	public class SeekbarChangeAsyncTask extends AsyncTask<Void,Void,Void>{
		int blurAmount;
		int blurRepetitions;
		String blurClicked;
		CustomDialog phoolPattiDialog;
		public SeekbarChangeAsyncTask(int blurAmount) {
			this.blurAmount=blurAmount;
			phoolPattiDialog=new CustomDialog(TextEditActivity.this);
		}
		
		@Override
		protected void onPreExecute() {
			try{
				phoolPattiDialog.setPhoolVisible(true);
				phoolPattiDialog.setScreenDimens(screenWidth,screenHeight);
				phoolPattiDialog.setCancelable(false);
				phoolPattiDialog.setCanceledOnTouchOutside(false);
				phoolPattiDialog.show();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				if(imageView!=null){
					// The blur is computed on the worker thread. Exceptions are printed, and the
					// dialog is still dismissed in onPostExecute.
					imageView.setBlurValue(blurAmount);
				}
			}
			catch(Exception e){e.printStackTrace();}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(phoolPattiDialog!=null&&phoolPattiDialog.isShowing())
					phoolPattiDialog.dismiss();
			}
			catch(Exception e){e.printStackTrace();}
		}

	}
	
	@Override
	public void onBackPressed() {
		if(getFragmentManager().findFragmentByTag("TextFragment1")
				!=null){
			((TextFragment1)getFragmentManager().findFragmentByTag("TextFragment1")).resetIconColors();
		}
		if(getFragmentManager().findFragmentByTag("FontFragment")!=null){
			getFragmentManager().beginTransaction().remove((FontFragment)getFragmentManager().findFragmentByTag("FontFragment")).commit();
			fontFragmentContainerText.removeAllViews();
		}
		else if(getFragmentManager().findFragmentByTag("FontColorFragment")!=null){
			getFragmentManager().beginTransaction().remove((FontColorFragment)getFragmentManager().findFragmentByTag("FontColorFragment")).commit();
			fontColorContainer.removeAllViews();
		}
		else if(editClicked){
			removeEditViews();
			imageView.whiteBackground=false;
			imageView.invalidate();
			editClicked=false;
		}
		else if(dropDownContainer.getChildCount()>0){
			fadeOutDropDown();
		}
		else if(getFragmentManager().findFragmentByTag("TextSeekBarFragment")!=null){

			// The seek bar slides out over 180 ms. The fragment and its views are removed in
			// onAnimationEnd, so the container stays populated while it animates.
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
			anim.setDuration(180);
			anim.setInterpolator(new AnticipateInterpolator());
			if(textSeekbarContainer!=null)
				textSeekbarContainer.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					try{
						if(getFragmentManager().findFragmentByTag("TextSeekBarFragment")!=null){
							getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("TextSeekBarFragment")).commit();
						}
						if(textSeekbarContainer!=null)
							textSeekbarContainer.removeAllViews();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		else
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {

	}


	CustomDialog phoolPattiDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_CODE_RESULT){
			if(resultCode==RESULT_OK){
				try{
					String fontFileAddress=data.getStringExtra("downloadedFontAddress");

				}
				catch(Exception e){

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	String rotationDirection_NONE="none",rotationDirection_X="x",rotationDirection_Y="y";
	String rotation_CLOCK="ClockwiseRotation",rotation_ANTICLOCK="AntiClockRotation";



	@Override
	public void onUpperViewIconClicked(String tag) {

	}

	@Override
	public void onRotationDirectionClicked(String tag) {

	}

	public String dropDownImageAddress=null;
	@Override
	public void onDropDownSelected(final List<String> address) {
		try{

			if(dropDownContainer!=null){
				dropDownContainer.removeAllViews();
				dropDownContainer.setVisibility(View.INVISIBLE);
				dropDownContainer.setEnabled(false);
			}
			if(dropDownScrollerContainer!=null)
				dropDownScrollerContainer.setVisibility(View.VISIBLE);

			// This single params object is shared by every icon in the row.
			LinearLayout.LayoutParams dropDownParams=new LinearLayout.LayoutParams(screenWidth/12, screenWidth/12);
			dropDownParams.setMargins(screenWidth/30,0, screenWidth/30,0);

			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inMutable=true;
			for(int i=0;i<address.size();i++){

				dropDownDirectionImage=new ImageView(getApplicationContext());
				dropDownDirectionImage.setTag(address.get(i));
				// The address is appended directly to the files directory path, so it must carry
				// its own leading separator. inMutable asks for an editable bitmap.
				dropDownDirectionImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+address.get(i),options));
				dropDownDirectionImage.setColorFilter(ICON_COLOR);
				dropDownDirectionImage.setLayoutParams(dropDownParams);
				if(dropDownContainer!=null){
					dropDownContainer.addView(dropDownDirectionImage);
				}
				dropDownDirectionImage.setOnClickListener(new android.view.View.OnClickListener() { 

					@Override
					public void onClick(View v) {
						try{
							// The icon's tag holds its address. Tapping it forwards the address to
							// the open TextSeekBarFragment, then closes the drop-down.
							dropDownImageAddress=v.getTag().toString();
							if(getFragmentManager().findFragmentByTag("TextSeekBarFragment")!=null){
								Log.i("Activity", "address :      "+v.getTag().toString());
								((TextSeekBarFragment)getFragmentManager().findFragmentByTag("TextSeekBarFragment")).updateDirection(v.getTag().toString());
							}
							else{
								Log.i("Activity", "   abey null hai seekbar waala maal ");
							}
							fadeOutDropDown();
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			if(dropDownContainer!=null){
				dropDownContainer.setVisibility(View.VISIBLE);
				dropDownContainer.setEnabled(true);
			}
			AnimationUtils animationUtils=new AnimationUtils();
			Animation slide_in = (Animation) android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in);  
			slide_in.setDuration(300);

			slide_in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
			if(dropDownContainer!=null)
				this.dropDownContainer.startAnimation(slide_in);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Slides the scroller out over 200 ms. Only when the animation ends are the icons cleared and
	 * both containers hidden.
	 */
	void fadeOutDropDown(){

		AnimationUtils animationUtils=new AnimationUtils();
		Animation slide_out = (Animation) android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_child_bottom);  
		slide_out.setDuration(200);

		slide_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				try{
					if(dropDownContainer!=null){
						dropDownContainer.removeAllViews();
						dropDownContainer.setVisibility(View.INVISIBLE);
						dropDownContainer.setEnabled(false);
					}
					if(dropDownScrollerContainer!=null)
						dropDownScrollerContainer.setVisibility(View.INVISIBLE);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		if(dropDownScrollerContainer!=null)
			dropDownScrollerContainer.startAnimation(slide_out);


	}
	/**
	 * -1 until a font is chosen, then the id reported by FontFragment.
	 */
	public int clicked_font_id=-1;
	@Override
	public void onFontClicked(Typeface tf,int id) {
		clicked_font_id=id;
		imageView.setFont(tf);
	}
	@Override
	public void onColorPicked(String[] color) {
		
		// The strings are read as alpha, red, green and blue, in that order.
		// {"255","0","128","255"} gives an opaque colour with green 128 and blue 255. A
		// non-numeric entry throws NumberFormatException, and the array needs four entries.
		int val=Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]),Integer.parseInt(color[3]));
		imageView.setColor(val);
	}



}

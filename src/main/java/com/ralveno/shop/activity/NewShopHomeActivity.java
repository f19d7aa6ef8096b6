/*
 * Lists the shop's packs that are not installed as full-width cover rows, and on first launch
 * loads the shop data into the local database first. onCreate picks one of three paths from the
 * "First_time_refresh" preference and whether the cached shop JSON file exists: persist that file
 * in DataWriteAsync, post a refresh request to the server, or go straight to populateList. Both
 * loading paths set the flag to "NO" and then either open the detail screen for a pack id from the
 * launch intent or call populateList. populateList must read the cache file into existingPacks
 * before getData runs, because getData matches each database row against that wrapper.
 */
package com.ralveno.shop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.ShopRefreshRequest;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewShopHomeActivity extends Activity {
    /**
     * The one progress dialog this screen manages; setProgressDialog dismisses any earlier one
     * before creating the next.
     */
    private ProgressDialog pdWait;
    private ContentResolver mContentResolver;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    SharedPreferences onlinePref;
    /**
     * Column order here must match the COLUMN_* indices below, since getData reads cursor values
     * by position; reordering one side alone reads the wrong columns.
     */
    private static final String[] PROJECTION = new String[] {
        "_id",
        "pack_id",
        "type",
        "title",
        "description",
        "price",
        "discount",
        "download_date",
        "modified_date",
        "installed",
        "thumbnail_urls",
        "thumbnail_names",
        "icon_address",
        "result_urls",
        "result_names",
        "cover_url",
        "sample_pack_url",
        "final_pack_url",
        "sort_order",
        "compatibility",
    };
    /**
     * Positions in PROJECTION, e.g. COLUMN_PACK_INSTALLED = 9 is "installed" and
     * COLUMN_PACK_SORTORDER = 18 is "sort_order".
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_PACK_ID = 1;
    public static final int COLUMN_PACK_TYPE = 2;
    public static final int COLUMN_PACK_TITLE = 3;
    public static final int COLUMN_PACK_DEDCRIPTION = 4;
    public static final int COLUMN_PACK_PRICE = 5;
    public static final int COLUMN_PACK_DISCOUNT = 6;
    public static final int COLUMN_PACK_DOWNLOAD_DATE = 7;
    public static final int COLUMN_PACK_MODIFIED_DATE = 8;
    public static final int COLUMN_PACK_INSTALLED = 9;
    public static final int COLUMN_PACK_THUMBNAIL_URLS= 10;
    public static final int COLUMN_PACK_THUMBNAIL_NAMES = 11;
    public static final int COLUMN_PACK_ICON = 12;
    public static final int COLUMN_PACK_RESULT_URLS = 13;
    public static final int COLUMN_PACK_RESULT_NAMES= 14;
    public static final int COLUMN_PACK_COVER= 15;
    public static final int COLUMN_PACK_PACK_SAMPLE= 16;
    public static final int COLUMN_PACK_PACK_FINAL= 17;
    public static final int COLUMN_PACK_SORTORDER= 18;
    public static final int COLUMN_PACK_COMPATIBILITY= 19;
    /**
     * Entities shown as rows, rebuilt by each populateList call.
     */
    private List<ShopEntity> dataList;
    /**
     * Contents of the shop cache file, read by populateList; getData needs it set, as it takes
     * each pack's new cover and results from here.
     */
    ShopEntityWrapper existingPacks;
    /**
     * The "packIdIntent" extra; when set, the first load opens that pack's detail screen and
     * finishes this one instead of showing the list.
     */
    private String packId_intent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.new_shop_activity);
        mContentResolver=getContentResolver();
        super.onCreate(savedInstanceState);
        imageLoader = ((MyApplication) this.getApplicationContext()).getImageLoaderInstance();

        // Covers are cached on disk, and the load_white drawable is shown both while loading and
        // when loading fails.
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(R.drawable.load_white)
                .showImageOnFail(R.drawable.load_white)
                .build();
        SharedPreferences onlinePref = this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packId_intent=extras.getString("packIdIntent");
        }
        // First launch with a cached shop file: load it into the local database
        if(onlinePref.getString("First_time_refresh", "YES").equals("YES")
       	 && new File(FileUtils.GetResourceDir(getApplicationContext())+ StaticVariables.getShopCacheName(getApplicationContext())).exists()){
            // The dialog stays open until DataWriteAsync.onPostExecute closes it; if the cache
            // file fails to parse it is closed here and no list is built.
            setProgressDialog(true, "Preparing Shop for first time, will take few seconds..");
            ShopEntityWrapper response = null;
            try {
           	 response = (ShopEntityWrapper) new JsonParser<ShopEntityWrapper>().DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext()),
           			 ShopEntityWrapper.class);
           	 Gson gson = new Gson();
                String json = gson.toJson(response);
                DataWriteAsync dbt = new DataWriteAsync();
                dbt.execute(json);
			} catch (HDException e) {
				e.printStackTrace();
				setProgressDialog(false, "");
			}
       }
       // First launch without a cache: fetch the shop from the server
       else if(onlinePref.getString("First_time_refresh", "YES").equals("YES")){
       	String Url = StaticVariables.getShopRefreshUrl(getApplicationContext());
       	setProgressDialog(true, "connecting...");
       	// In this branch the cache file does not exist, so both pack lists sent are empty; the SDK
       	// level goes along too, and the response arrives in NetworkRequestCompleteListner.
       	new NetworkManager(new ShopRefreshRequest(getShopPackNameList(), getShopPackModifiedDateList(), getBuildVersion()),
   				"post", new NetworkRequestCompleteListner(),
   				null).execute(Url);
       }
       else
       {
    	   // Later launches find the flag set to "NO" and build the list from the existing cache
    	   // and database without a network call.
    	   populateList();
       }
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Stores the screen size in StaticVariables; populateList sizes every row from
		// screenWidth.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(displaymetrics);
    	StaticVariables.screenWidth = displaymetrics.widthPixels;
    	StaticVariables.screenHeight = displaymetrics.heightPixels;
	}
    /**
     * Only the entity is passed on, under the extra "entity"; packId is not read here. Request
     * code 1 brings the result back to onActivityResult.
     */
    public void OnRowClicked(String packId, ShopEntity entity){
    	Intent shopDetailIntent = new Intent(getApplicationContext(), NewShopDetailPackActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("entity",entity);
    	shopDetailIntent.putExtras(bundle);
		this.startActivityForResult(shopDetailIntent, 1);
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(displaymetrics);
    	StaticVariables.screenWidth = displaymetrics.widthPixels;
    	StaticVariables.screenHeight = displaymetrics.heightPixels;
		// The list is rebuilt only for RESULT_OK with a true "REFRESH" extra; getData then leaves
		// out packs now marked installed or in progress.
		if (resultCode == RESULT_OK) {
			boolean result=data.getExtras().getBoolean("REFRESH");
			if(result)
				populateList();
		}
	}
    @Override
    public void onBackPressed() {
    	// The null check covers layouts that do not contain newshop_detail_scroll.
    	LinearLayout scv = (LinearLayout)findViewById(R.id.newshop_detail_scroll);
    	if(scv != null){
    		scv.removeAllViews();
    	    }
    	super.onBackPressed();
    }
    /**
     * start true replaces any open dialog with a new cancelable one showing message; any exception
     * from show is ignored. start false dismisses and clears it, and message is unused.
     */
    private void setProgressDialog(boolean start,String message)
    {
        if (start)
        {
            if (pdWait != null)
            {
                pdWait.dismiss();
                pdWait = null;
            }
            pdWait = new ProgressDialog(this);
            pdWait.setMessage(message);
            pdWait.setCancelable(true);
            try
            {
                pdWait.show();
            }
            catch (Exception e)
            {}
        }
        else
        {
            if (pdWait != null)
            {
                pdWait.dismiss();
                pdWait = null;
            }
        }
    }
    /**
     * Receives the server response: null shows a connection error and closes the dialog, an empty
     * string does nothing and leaves the dialog open, and anything else is persisted before the
     * screen continues. Any exception there closes the dialog and shows "Error writing data".
     */
    public class NetworkRequestCompleteListner implements AsyncTaskCompleteListener<String> {
		@Override
		public void onTaskComplete(String jsonResponse) {
			try{
				if(jsonResponse == null)
	    		{
					Toast.makeText(getApplicationContext(), getString(R.string.connect_error),Toast.LENGTH_LONG).show();
    				setProgressDialog(false, "");
	    		}
				else if (jsonResponse.isEmpty()){}
				else
				{
			    	SharedPreferences onlinePref = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
					ShopDbPersister persist = new ShopDbPersister(getApplicationContext());
					persist.PersistRows(jsonResponse);
					setProgressDialog(false, "");
					// The flag is written only while still "YES", so later refreshes leave it
					// alone.
					if(onlinePref.getString("First_time_refresh", "YES").equals("YES")){
						SharedPreferences.Editor editor = onlinePref.edit();
				        editor.putString("First_time_refresh", "NO");
				        editor.apply();
					}
					if(packId_intent != null)
				        {
				        	Intent i = new Intent(getApplicationContext(), NewShopDetailPackActivity.class);
				            ShopDbPersister persister = new ShopDbPersister(getApplicationContext());
				            ShopEntity entit = persister.getShopEntity(packId_intent);
				            i.putExtra("entity", entit);
				     		startActivityForResult(i, 1);
				     		// Finishing right after launching the detail screen removes this
				     		// screen from the back stack.
				     		finish();
				        }
				        else
				        {
				        	populateList();
				        }
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				setProgressDialog(false, "");
				Toast.makeText(getApplicationContext(), "Error writing data",Toast.LENGTH_SHORT).show();
			}
		}
    }
    /**
     * Pack ids from the cache file, in file order; empty when the file is missing or fails to
     * parse.
     */
    private List<String> getShopPackNameList(){
    	List<String> names = new ArrayList<String>();
    	if(new File(FileUtils.GetResourceDir(getApplicationContext())+ StaticVariables.getShopCacheName(getApplicationContext())).exists()){
    	ShopEntityWrapper response = null;
        try {
       	 	response = (ShopEntityWrapper) new JsonParser<ShopEntityWrapper>().DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext()),
       	 			ShopEntityWrapper.class);
       	 for(ShopEntity item : response.getEntities()) {
		    	names.add(item.getPackId());
		    }
		} catch (HDException e) {
			e.printStackTrace();
		}
    	}
        Log.i("Names = ",""+names.size());
        return names;
    }
    /**
     * Modified dates in the same file order as getShopPackNameList, so index i of both lists
     * describes the same pack. Any exception leaves the list as filled so far.
     */
    private List<String> getShopPackModifiedDateList(){
    	List<String> names = new ArrayList<String>();
    	if(new File(FileUtils.GetResourceDir(getApplicationContext())+ StaticVariables.getShopCacheName(getApplicationContext())).exists()){
        	ShopEntityWrapper response = null;
            try {
           	 	response = (ShopEntityWrapper) new JsonParser<ShopEntityWrapper>().DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext()),
           	 			ShopEntityWrapper.class);
           	 for(ShopEntity item : response.getEntities()) {
			    	names.add(item.getModifiedDate());
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
        	}
        Log.i("ModifiedDate = ",""+names.size());
        return names;
    }
    private String getBuildVersion(){
    	// SDK level as text, e.g. 21 becomes "21".
    	return Build.VERSION.SDK_INT + "";
    }
    /**
     * Ascending by sort order: packs with 3 and 7 give 3 - 7 = -4, so the pack with 3 comes first.
     */
    public class SortPacks implements Comparator<ShopEntity>
	{
		@Override
		public int compare(ShopEntity pack1, ShopEntity pack2) {
			return pack1.getSortOrder() - pack2.getSortOrder();
		}
	}
    /**
     * If the cache file cannot be read, the HDException is caught before removeAllViews, so the
     * rows already on screen stay as they were.
     */
    private void populateList() {
    	try {
    		existingPacks = (ShopEntityWrapper)new JsonParser<ShopEntityWrapper>().DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext()),
		    		ShopEntityWrapper.class);
			dataList = getData();
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout scv = (LinearLayout)findViewById(R.id.newshop_scroll_layout);
			View rowView;
			scv.removeAllViews();
			for(int i = 0; i < dataList.size(); i++)
		    {
				rowView = inflater.inflate(R.layout.newshop_home_element, null, false);
				final ImageView image = (ImageView)rowView.findViewById(R.id.newshop_image);
				final TextView text = (TextView)rowView.findViewById(R.id.newshop_overlaytext);
				// The font is loaded from assets again for every row.
				Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NotCourierSans.otf");
				text.setTypeface(tf);
				// Row height keeps the new cover's aspect ratio at full screen width: a 600 wide,
				// 400 high cover gives 0.666…, and on a 1080 pixel screen a height of (int)(1080 ×
				// 0.666…) = 720.
				float ratio = (float)((float)dataList.get(i).getNewCover().getHeight()/(float)dataList.get(i).getNewCover().getWidth());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, (int)(StaticVariables.screenWidth*ratio));
				image.setLayoutParams(params);
				text.setLayoutParams(params);
				// The uppercased title is wrapped in h2 so Html.fromHtml shows it as a large bold
				// heading.
				text.setText(Html.fromHtml("<h2>"+dataList.get(i).getTitle().toUpperCase()+"</h2>"));
				// The id and entity ride on the view as tags, so the click handler reads them from
				// the clicked view rather than from the loop.
				text.setTag(R.string.packId, dataList.get(i).getPackId());
				text.setTag(R.string.entityDetail,dataList.get(i));
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String tag = (String)v.getTag(R.string.packId);
		 
						OnRowClicked(tag,(ShopEntity)v.getTag(R.string.entityDetail));
					}
				});
				// Hide the title overlay until the cover image has loaded
				ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						text.setVisibility(View.INVISIBLE);
						image.setAdjustViewBounds(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						text.setVisibility(View.VISIBLE);
						image.setAdjustViewBounds(false);
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) { }
				};
				// Loads the new cover's result URL, with listener above toggling the overlay.
				imageLoader.displayImage(dataList.get(i).getNewCover().getResultUrl(), image,displayOptions,imageLoadingListener);
				// Rows go in at index i, so screen order matches the sorted dataList.
				scv.addView(rowView,i);
			}
    	} catch (HDException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Persists the JSON string off the main thread: doInBackground returns null on success and
	 * "error" on any of the four caught exceptions, and onPostExecute branches on that value.
	 */
	class DataWriteAsync extends AsyncTask<String, Integer, String> {    
        protected void onPreExecute() {
        	}

        @Override
        protected String doInBackground(String... params) {
                try {
                                ShopDbPersister persist = new ShopDbPersister(getApplicationContext());
                                persist.PersistRows(params[0]);
                } catch (RemoteException e) {
                                e.printStackTrace();
                                return "error";
                } catch (ParseException e) {
                                e.printStackTrace();
                                return "error";
                } catch (OperationApplicationException e) {
                                e.printStackTrace();
                                return "error";
                } catch (HDException e) {
                                e.printStackTrace();
                                return "error";
                }
                return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
        	// The success path does the same as the server path: flag to "NO", then the detail
        	// screen for packId_intent or the list.
        	if(strFromDoInBg == null){
        		setProgressDialog(false, "null");
        		SharedPreferences onlinePref = NewShopHomeActivity.this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = onlinePref.edit();
		        editor.putString("First_time_refresh", "NO");
		        editor.apply();
		        if(packId_intent != null)
		        {
		        	Intent i = new Intent(getApplicationContext(), NewShopDetailPackActivity.class);
		            ShopDbPersister persister = new ShopDbPersister(getApplicationContext());
		            ShopEntity entit = persister.getShopEntity(packId_intent);
		            i.putExtra("entity", entit);
		     		startActivityForResult(i, 1);
		     		finish();
		        }
		        else
		        {
		        	populateList();
		        }
        	}
        	else{
        		// On failure the flag stays "YES", so the next launch takes the cached-file path
        		// again while the file exists.
        		setProgressDialog(false, "null");
        		Toast.makeText(getApplicationContext(), "Error writing data",Toast.LENGTH_SHORT).show();
        	}
        }
    }
	/**
	 * Queries every shop row, keeps those whose installed value is neither "YES" nor "PROGRESS",
	 * copies the columns into a ShopEntity, attaches the new cover and results from the matching
	 * cache entry, and returns the result sorted by sort order.
	 */
	private List<ShopEntity> getData() {
		Uri uri = FeedContract.Shop.CONTENT_URI;
		Cursor c = mContentResolver.query(uri, PROJECTION, null, null, null);
		// Packs that become free once the app is unlocked
		String[] freePacks = new String[]{"overlay_39","frame_31","overlay_40","overlay_32","fx_14","fx_12","overlay_36","frame_5","overlay_33","fx_6","fx_19"};
		List<ShopEntity> dataList = new ArrayList<ShopEntity>();
		Log.i("New Shop Home", "number of rows in local db = " + c.getCount());
		while (c.moveToNext()) {
			if(!c.getString(COLUMN_PACK_INSTALLED).equals("YES") && !c.getString(COLUMN_PACK_INSTALLED).equals("PROGRESS") )
			{
				ShopEntity data = new ShopEntity();
				data.setPackId(c.getString(COLUMN_PACK_ID));
				data.setType(c.getString(COLUMN_PACK_TYPE));
				data.setTitle(c.getString(COLUMN_PACK_TITLE));
				data.setDescription(c.getString(COLUMN_PACK_DEDCRIPTION));
				onlinePref = this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
				// Price is forced to "0" only when the "appTurboUnlocked" preference is true and
				// the pack id is in freePacks, e.g. "fx_14" once unlocked; all other packs keep
				// the stored price.
				if(onlinePref.getBoolean("appTurboUnlocked", false) && Arrays.asList(freePacks).indexOf(c.getString(COLUMN_PACK_ID)) != -1){
					data.setPrice("0");
				}
				else{
					data.setPrice(c.getString(COLUMN_PACK_PRICE)); 
				}
				data.setDiscount(c.getString(COLUMN_PACK_DISCOUNT));
				data.setDownloadDate(c.getString(COLUMN_PACK_DOWNLOAD_DATE));
				data.setModifiedDate(c.getString(COLUMN_PACK_MODIFIED_DATE));
				data.setInstalled(c.getString(COLUMN_PACK_INSTALLED));
				// Thumbnail and result URLs and names are stored as "|"-separated strings and
				// split back into arrays here.
				data.setThumbnails(StringUtils.String2Array(c.getString(COLUMN_PACK_THUMBNAIL_URLS), "|"), 
						StringUtils.String2Array(c.getString(COLUMN_PACK_THUMBNAIL_NAMES), "|"));
				data.setIcon(c.getString(COLUMN_PACK_ICON));
				data.setCover(c.getString(COLUMN_PACK_COVER));
				data.setResults(StringUtils.String2Array(c.getString(COLUMN_PACK_RESULT_URLS), "|"), 
						StringUtils.String2Array(c.getString(COLUMN_PACK_RESULT_NAMES), "|"));
				data.setPackSample(c.getString(COLUMN_PACK_PACK_SAMPLE));
				data.setPackFinal(c.getString(COLUMN_PACK_PACK_FINAL));
				data.setSortOrder(c.getInt(COLUMN_PACK_SORTORDER));
				data.setCompatibility(c.getString(COLUMN_PACK_COMPATIBILITY));
				// Ids match ignoring case; a row with no matching cache entry, or whose entry has
				// no new cover, is dropped, and a row matching two entries with covers is added
				// twice.
				for(ShopEntity entity:existingPacks.getEntities())
				{	
					if(entity.getPackId().equalsIgnoreCase(data.getPackId()))
					{
						data.setNewCover(entity.getNewCover());
						data.setNewResults(entity.getNewResults());
						if(entity.getNewCover() != null)
						dataList.add(data);
					}
				}
			}
		}
		// The cursor is closed before sorting, once all rows have been copied out.
		c.close();
		Collections.sort(dataList,new SortPacks());
        Log.i("number of entities left over = @@@@@@@@@@  ", dataList.size()+"");
		return dataList;
	}
}

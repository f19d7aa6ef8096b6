/*
 * Backs the shop home list, with one row per pack that has a cached cover image. The constructor
 * reads the shop cache, then getData queries the shop content provider and turns each row into a
 * ShopEntity. It merges the cached cover and results by pack id and keeps only packs with a cover,
 * sorted by sort order. A failed cache read leaves the list empty. getView sizes each row from its
 * cover, overlays the uppercased title and passes taps on the title to the activity with the row's
 * pack id and entity.
 */
package com.ralveno.shop.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewShopListAdapter extends BaseAdapter {

	/**
	 * The order of these names fixes the COLUMN_* indices below, which getData passes to the
	 * cursor getters. Inserting or reordering a name means shifting those constants to match.
	 */
	private static final String[] PROJECTION = new String[] {
		"_id", "pack_id",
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
		"compatibility"
	};
	// Constants representing column positions from PROJECTION.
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
	public static final int COLUMN_PACK_THUMBNAIL_URLS = 10;
	public static final int COLUMN_PACK_THUMBNAIL_NAMES = 11;
	public static final int COLUMN_PACK_ICON = 12;
	public static final int COLUMN_PACK_RESULT_URLS = 13;
	public static final int COLUMN_PACK_RESULT_NAMES = 14;
	public static final int COLUMN_PACK_COVER = 15;
	public static final int COLUMN_PACK_PACK_SAMPLE = 16;
	public static final int COLUMN_PACK_PACK_FINAL = 17;
	public static final int COLUMN_PACK_SORTORDER = 18;
	public static final int COLUMN_PACK_COMPATIBILITY = 19;
	Context context;
	private String TAG = "New ShopListAdapter";

	SharedPreferences onlinePref;
	private List<ShopEntity> dataList;
	ShopEntityWrapper existingPacks;
	BitmapFactory.Options options = new BitmapFactory.Options();
	private ContentResolver mContentResolver;
	private String[] orederOfInstalledtabs = { "Presets", "Camera", "Frames", "Overlay", "Artistic", "CameraOverlay" };
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	NewShopHomeActivity activity;
	/**
	 * Pack ids that getData prices at "0" when the appTurboUnlocked preference is set.
	 */
	String[] freePacks ={"overlay_39", "frame_31", "overlay_40", "overlay_32", "fx_14", "fx_12", "overlay_36",
			"frame_5", "overlay_33", "fx_6", "fx_19"}; 

	/**
	 * The image loader is used as passed in. Only the display options are built here, caching each
	 * image on disk and showing load_white while loading and after a failure.
	 */
	public NewShopListAdapter(Context context, NewShopHomeActivity activity,
			ImageLoader imageLoader) {
		this.context = context;
		this.mContentResolver = context.getContentResolver();
		this.activity = activity;
		this.imageLoader = imageLoader;
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnLoading(R.drawable.load_white)
				.showImageOnFail(R.drawable.load_white).build();

		try {
			existingPacks = new JsonParser<ShopEntityWrapper>().DeSerialize(
					FileUtils.GetResourceDir(context)
					+ StaticVariables.getShopCacheName(context),
					ShopEntityWrapper.class);

			// getData reads existingPacks, so it runs only after deserialization succeeds. On
			// HDException, dataList is left empty.
			dataList = getData();
		} catch (HDException e) {
			e.printStackTrace();
			dataList = new ArrayList<ShopEntity>();
		}
	}

	private List<ShopEntity> getData() {
		Uri uri = FeedContract.Shop.CONTENT_URI;
		// Queries every row of the shop table with no selection and no sort order, so the order
		// comes only from the sort after the loop.
		Cursor c = mContentResolver.query(uri, PROJECTION, null, null, null);
		List<ShopEntity> dataList = new ArrayList<ShopEntity>();

		Log.i(TAG, "number of rows in local db = " + c.getCount());
		while (c.moveToNext()) {
			ShopEntity data = new ShopEntity();
			data.setPackId(c.getString(COLUMN_PACK_ID));
			data.setType(c.getString(COLUMN_PACK_TYPE));
			data.setTitle(c.getString(COLUMN_PACK_TITLE));
			data.setDescription(c.getString(COLUMN_PACK_DEDCRIPTION));
			// The preference is read once per row. With appTurboUnlocked true, a pack listed in
			// freePacks gets price "0" instead of its stored price.
			onlinePref = context.getSharedPreferences("Shared_pref_online", 0);
			if(onlinePref.getBoolean("appTurboUnlocked", false) && Arrays.asList(freePacks).indexOf(c.getString(COLUMN_PACK_ID)) != -1)
				data.setPrice("0");
			else
			data.setPrice(c.getString(COLUMN_PACK_PRICE));
			data.setDiscount(c.getString(COLUMN_PACK_DISCOUNT));
			data.setDownloadDate(c.getString(COLUMN_PACK_DOWNLOAD_DATE));
			data.setModifiedDate(c.getString(COLUMN_PACK_MODIFIED_DATE));
			data.setInstalled(c.getString(COLUMN_PACK_INSTALLED));
			// The thumbnail and result URL and name columns each hold several values joined by
			// "|". They are split with StringUtils.String2Array before being passed on as URL and
			// name arrays.
			data.setThumbnails(StringUtils.String2Array(
					c.getString(COLUMN_PACK_THUMBNAIL_URLS), "|"),
					StringUtils.String2Array(
							c.getString(COLUMN_PACK_THUMBNAIL_NAMES), "|"));
			data.setIcon(c.getString(COLUMN_PACK_ICON));
			data.setCover(c.getString(COLUMN_PACK_COVER));
			data.setResults(StringUtils.String2Array(
					c.getString(COLUMN_PACK_RESULT_URLS), "|"),
					StringUtils.String2Array(
							c.getString(COLUMN_PACK_RESULT_NAMES), "|"));
			data.setPackSample(c.getString(COLUMN_PACK_PACK_SAMPLE));
			data.setPackFinal(c.getString(COLUMN_PACK_PACK_FINAL));
			data.setSortOrder(c.getInt(COLUMN_PACK_SORTORDER));
			data.setCompatibility(c.getString(COLUMN_PACK_COMPATIBILITY));
			// A row is kept only if a cached entity has the same pack id, ignoring case, and that
			// entity has a cover. Rows absent from the cache are dropped, and a pack id that
			// occurs twice in the cache adds the same entity twice.
			for (ShopEntity entity: existingPacks.getEntities())
			{
				if (entity.getPackId().equalsIgnoreCase(
						data.getPackId())) {
					data.setNewCover(entity.getNewCover());
					data.setNewResults(entity.getNewResults());
					if(entity.getNewCover() != null)
					dataList.add(data);
				}
			}
		}
		c.close();
		// Sorts ascending by sort order, so packs with sort orders 3, 1 and 2 appear as 1, 2, 3.
		Collections.sort(dataList, new SortPacks());
		return dataList;
	}

	public class SortPacks implements Comparator<ShopEntity> {

		@Override
		public int compare(ShopEntity pack1, ShopEntity pack2) {
			return pack1.getSortOrder() - pack2.getSortOrder();
		}

	}

	/*
	 * This class holds the views of each row.
	 */
	static class RecordHolder {
		TextView packId;
		TextView price;
		ImageView image;
		TextView text;
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// Item ids are the positions themselves, while getItem returns null. getPackId gives the
		// pack id at a position.
		return position;
	}

	public String getPackId(int position) {
		return dataList.get(position).getPackId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecordHolder holder = null;
		View row = convertView;
		int scW = StaticVariables.screenWidth;
		// A row is inflated only when none is recycled; otherwise its RecordHolder is read back
		// from the tag, since every row uses the same layout.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.newshop_home_element, parent, false);
			holder = new RecordHolder();
			holder.image = (ImageView) row.findViewById(R.id.newshop_image);
			holder.text = (TextView) row.findViewById(R.id.newshop_overlaytext);
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
			holder.text.setTypeface(tf);
			row.setTag(holder);
		}

		else {
			holder = (RecordHolder) row.getTag();

		}

		// The row keeps the cover's height-to-width ratio at screen width: a cover 900 high and
		// 1200 wide gives ratio 0.75 and an 810-pixel row on a 1080 screen. The overlay text gets
		// the same size, so it covers the whole image.
		float ratio = (float) dataList.get(position).getNewCover().getHeight()
				/ dataList.get(position).getNewCover().getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scW,
				(int) (scW * ratio));
		holder.image.setLayoutParams(params);
		holder.text.setLayoutParams(params);
		String overlayText = "<h2>"+ dataList.get(position).getTitle().toUpperCase() + "</h2>";
		holder.text.setText(Html.fromHtml(overlayText));
		// The pack id and entity are stored on the text view under resource-id keys. The click
		// listener reads them from the clicked view, so it always gets the values of the row's
		// current binding.
		holder.text.setTag(R.string.packId, dataList.get(position).getPackId());
		holder.text.setTag(R.string.entityDetail, dataList.get(position));
		holder.text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.OnRowClicked((String) v.getTag(R.string.packId),(ShopEntity) v.getTag(R.string.entityDetail));
			}
		});
		final TextView tv = holder.text;
		final ImageView iv = holder.image;
		// The title is hidden while the cover loads and shown again on failure or completion. Only
		// a completed load turns off adjustViewBounds and switches to center-crop.
		imageLoader.displayImage(
				dataList.get(position).getNewCover().getResultUrl(), holder.image, displayOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						tv.setVisibility(View.INVISIBLE);
						iv.setAdjustViewBounds(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						tv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						tv.setVisibility(View.VISIBLE);
						iv.setAdjustViewBounds(false);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		return row;
	}

	/**
	 * Returns the adapter's own list, so changes made to it change what the adapter shows.
	 */
	public List<ShopEntity> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list that getCount and getView read. The list view picks up the change only
	 * after notifyDataSetChanged is called.
	 */
	public void setDataList(List<ShopEntity> dataList) {
		this.dataList = dataList;
	}


	/**
	 * Copies the cover and results from each cached entity whose pack id matches data's, ignoring
	 * case, and the last match wins. Unlike getData, it neither drops packs without a cover nor
	 * sorts.
	 */
	private void getNewResultsFromXml(ShopEntity data) {
		for (ShopEntity entity: existingPacks.getEntities())
		{
			if (entity.getPackId().equalsIgnoreCase(
					data.getPackId())) {
				data.setNewCover(entity.getNewCover());
				data.setNewResults(entity.getNewResults());
			}
		}
	}



}

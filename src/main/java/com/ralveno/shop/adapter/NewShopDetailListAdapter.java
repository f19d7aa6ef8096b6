/*
 * Backs a list showing one shop pack's result images followed by its title and description. The
 * constructor reads the shop cache and merges the cached cover and results for the pack's id into
 * the entity, then sets up the shared image loader. If the cache read fails, the entity keeps the
 * results it came with. getCount and getView map list positions onto the results, with the
 * description row inserted at position 1. getView reuses a recycled row only when its tag holds
 * the holder kind that position needs.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.NewShopResultDetail;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.utils.FileUtils;

import java.util.Collections;
import java.util.Comparator;

public class NewShopDetailListAdapter extends BaseAdapter {

	Context context;
	private final String TAG = "ShopEffectActivity";

	SharedPreferences onlinePref;
	BitmapFactory.Options options = new BitmapFactory.Options();
	private ShopEntity entity;
	ShopEntityWrapper existingPacks;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public NewShopDetailListAdapter(Context context, ShopEntity entity) {
		this.context = context;
		this.entity = entity;
		try {
			// The shop cache must be deserialized first, because getNewResultsFromXml iterates its
			// entities. On HDException, entity keeps the results it was passed with.
			existingPacks = new JsonParser<ShopEntityWrapper>().DeSerialize(
					FileUtils.GetResourceDir(context)
							+ StaticVariables.getShopCacheName(context),
					ShopEntityWrapper.class);
			getNewResultsFromXml(this.entity);
		} catch (HDException e) {
			e.printStackTrace();
		}

		// Configures the process-wide ImageLoader singleton with a 30 MB disk cache (30 × 1024 ×
		// 1024 bytes). displayOptions then cache each image on disk and show load_white while
		// loading and after a failure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(30 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnLoading(R.drawable.load_white)
				.showImageOnFail(R.drawable.load_white).build();

	}

	@Override
	public int getCount() {

		// One more than the result count, for the description row at position 1; no rows without results.
		int size = entity.getNewResults().size();
		// With 3 results the count is 4, and rows 0, 2 and 3 show results 0, 1 and 2.
		return size == 0 ? 0 : size + 1;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ImageHolder holder = null;
		TextHolder textHolder = null;
		int scW = StaticVariables.screenWidth;
		// A recycled row is reused only if its tag is not an ImageHolder, so a row built for an
		// image is never rebound as the description, and the branch below applies the same rule
		// the other way round.
		if (position == 1) {
			if (row != null && !(row.getTag() instanceof ImageHolder)) {
				textHolder = (TextHolder) row.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.newshop_description_element,
						parent, false);
				textHolder = new TextHolder();
				Log.i(TAG, "screen width = " + StaticVariables.screenWidth);
				// The description box is as wide as the screen and three quarters as tall. With a
				// 1080-pixel width it is 1080×810, with a left margin of 54 and top and bottom
				// margins of 81.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scW,
						(int) (scW * 0.75));
				params.setMargins((int) (scW * 0.05),
						(int) (scW * 0.075), 0,
						(int) (scW * 0.075));
				Typeface tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/PT_Serif-Web-Regular.ttf");
				textHolder.description = (TextView) row
						.findViewById(R.id.newshop_description_text);
				textHolder.description.setTypeface(tf);
				textHolder.description.setLayoutParams(params);
				row.setTag(textHolder);

			}

		} else {
			if (row != null && !(row.getTag() instanceof TextHolder)) {
				holder = (ImageHolder) row.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.newshop_img_n_text_element,
						parent, false);
				holder = new ImageHolder();
				Log.i(TAG, "screen width = " + StaticVariables.screenWidth);
				holder.image = (ImageView) row
						.findViewById(R.id.newshop_image);
				holder.title = (TextView) row
						.findViewById(R.id.newshop_overlaytext);
				Typeface tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/Roboto-Regular.ttf");
				holder.title.setTypeface(tf);
				row.setTag(holder);

			}

		}

		// Positions past the description row map to result position−1, so position 0 shows result
		// 0 and position 2 shows result 1. The image keeps the result's height-to-width ratio at
		// screen width: a result 600 high and 800 wide gives ratio 0.75 and an 810-pixel image on
		// a 1080 screen.
		if (row.getTag() instanceof ImageHolder) {
			double ratio = (float) (entity.getNewResults()
					.get(position > 1 ? (position - 1) : position).getHeight())
					/ (entity.getNewResults()
							.get(position > 1 ? (position - 1) : position)
							.getWidth());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scW,
					(int) (scW * ratio));
			holder.image.setLayoutParams(params);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					(RelativeLayout.LayoutParams.WRAP_CONTENT), (scW / 8));
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			titleParams.setMargins(5, 5, 5, 5);
			holder.title.setLayoutParams(titleParams);
			// For Presets packs the title is the result name up to its first underscore, so
			// "Warm_01" gives "Warm". A name with no underscore makes substring throw on index −1,
			// and the pack title is shown instead. Position 0 and other pack types get an empty
			// title.
			if (position > 0
					&& entity.getType().equalsIgnoreCase("Presets")) {
				try {
					holder.title
							.setText(entity
									.getNewResults()
									.get(position > 1 ? (position - 1)
											: position)
									.getResultName()
									.substring(
											0,
											entity.getNewResults()
											.get(position > 1 ? (position - 1)
													: position).getResultName().indexOf("_")));
				} catch (Exception e) {
					holder.title.setText(entity.getTitle());
				}
			} else {
				holder.title.setText("");
			}
			final TextView tv = holder.title;
			final ImageView iv = holder.image;
			// The title stays hidden while the image loads and reappears only on completion, when
			// the image also switches to center-crop. The failure and cancel callbacks change
			// nothing, so after a failed load the title remains hidden.
			imageLoader.displayImage(
					entity.getNewResults().get(
							position > 1 ? (position - 1) : position)
							.getResultUrl(), holder.image, displayOptions,
							new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							tv.setVisibility(View.INVISIBLE);
							iv.setAdjustViewBounds(true);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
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
		}
		// The pack title is rendered as an h2 heading above its description paragraph through
		// Html.fromHtml.
		if (row.getTag() instanceof TextHolder) {
			String description = "<h2>" + entity.getTitle() + "</h2>" + "<p>" + entity.getDescription() + "</p>";
			textHolder.description.setText(Html.fromHtml(description));
		}

		return row;
	}

	/**
	 * Orders results by ascending sort order, computed by subtracting the two values.
	 */
	public class SortPacks implements Comparator<NewShopResultDetail> {

		@Override
		public int compare(NewShopResultDetail pack1, NewShopResultDetail pack2) {
			return pack1.getSortOrder() - pack2.getSortOrder();
		}

	}

	/**
	 * Row tags hold one of these two holders, and getView tells image rows from the description
	 * row by which one it finds.
	 */
	static class ImageHolder {

		ImageView image;
		TextView title;
	}

	static class TextHolder {

		TextView description;
	}

	/**
	 * Copies the cover and results from each cached entity whose pack id matches data's, ignoring
	 * case, then sorts that cached result list by sort order. If several cached entities match,
	 * the last one's values remain.
	 */
	private void getNewResultsFromXml(ShopEntity data) {
		for (ShopEntity entity: existingPacks.getEntities())
		{
			if (entity.getPackId().equalsIgnoreCase(
					data.getPackId())) {
				data.setNewCover(entity.getNewCover());
				data.setNewResults(entity.getNewResults());
				Collections.sort(entity.getNewResults(), new SortPacks());
			}
		}
	}


}

/*
 * Runs the artistic editing screen: it copies the picked photo into two cache PNGs and shows the
 * smaller one under a live effect layer. selectEffect records the chosen script, and renderEffect
 * runs it on input.png through Master with the current slider and replays the flip and rotation
 * steps. Apply composes the effect into input.png, reruns the same script on input_hd.png so the
 * full-size file gets the same look, then closes the panels and reloads. The cache files, the
 * preference file, scriptPath, seekbarName, seekbarValue and layerSteps are the state these steps
 * share.
 */
package com.ralveno.finalworkspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.ABCustomView;
import com.ralveno.exceptions.HDException;
import com.ralveno.fragments.PackFragment;
import com.ralveno.fragments.SeekBarFragment;
import com.ralveno.fragments.SeekBarType2Fragment;
import com.ralveno.fragments.TopFragment;
import com.ralveno.fragments.WorkspaceFragment;
import com.ralveno.middlelayer.Master;
import com.ralveno.shop.activity.AdRemoverActivity;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.sticker.StickerActivity;
import com.ralveno.textEdit.TextEditActivity;
import com.ralveno.utils.FileUtils;
import com.ralveno.xmlParser.Seekbar;

/**
 * The artistic editor. The photo picked on the main screen (extra imageUri) becomes
 * cache/input_hd.png and a screen-sized cache/input.png. The category strip (WorkspaceFragment)
 * opens the other editors or a category's packs (PackFragment); an effect runs its script through
 * Master and shows over the photo (WorkspaceUpperView) with its sliders (SeekBarFragment,
 * SeekBarType2Fragment) and the top bar (TopFragment): original, brush, undo, magnify, apply, save.
 */
public class MainActivity extends Activity implements WorkspaceFragment.OnWorkspaceIconSelectedListener,
		PackFragment.OnPacksIconSelectedListener, SeekBarFragment.onProgressChangedSeekBarType1Listener,
		SeekBarType2Fragment.OnDropDownSelected, TopFragment.TopFragmentClickedListener {

	/**
	 * Values of what_to_do from the category and pack callbacks: CALL_CHOTU only runs the effect,
	 * ONLY_DISPLAY only opens the pack list, and DISPLAY_CALL does both.
	 */
	static final int CALL_CHOTU = 1, ONLY_DISPLAY = 2, DISPLAY_CALL = 3;
	/**
	 * Request code for every editor started from the category strip; onActivityResult reloads the
	 * photo when one returns, whatever its result code.
	 */
	static final int REQUEST_EDITOR = 11;

	public SharedPreferences preferenceFile;
	public String workspaceTag, packTag, dropDownText;
	public boolean onBackPress, callChotu, canBeClicked = true, firstTimeLaunchMain = true, is_settingsClicked, isInAnimation;
	/**
	 * One slot per slider; selectEffect resets all six to -10000 whenever a different pack XML
	 * address is chosen.
	 */
	public int[] seekValuesMain = { -10000, -10000, -10000, -10000, -10000, -10000 };
	public WorkspaceUpperView upperView;

	/**
	 * Draws the cached photo; fitPhoto replaces its matrix, and apply composes onto its bitmap.
	 */
	LowerImageViewWorkspace lower;
	/**
	 * One Master for the activity's whole life; onDestroy releases its live state.
	 */
	private final Master master = new Master();
	/**
	 * Appended directly to getFilesDir() in runEffect, so it needs a leading separator to form a
	 * path below that folder.
	 */
	private String scriptPath;
	/**
	 * The last released slider; selectEffect clears it to null, and seekbarValue keeps its old
	 * value until a slider is released again.
	 */
	private String seekbarName;
	private int seekbarValue;
	/**
	 * Flip and rotation steps in the order chosen; runEffect replays them after every run, and
	 * they are cleared only when a different pack XML address is selected.
	 */
	private final List<String> layerSteps = new ArrayList<String>();
	/**
	 * Toggled by the original button; while true the effect layer is drawn at opacity 0.
	 */
	private boolean showingOriginal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Loads OpenCV's native code; the Imgcodecs and Mat calls in runEffect depend on it.
		OpenCVLoader.initDebug();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The screen size is kept statically for copyToCache and fitPhoto, and also written to
		// preferences.
		StaticVariables.screenWidth = metrics.widthPixels;
		StaticVariables.screenHeight = metrics.heightPixels;
		preferenceFile = getSharedPreferences(StaticVariables.MAIN_ACTIVITY_SHARED_PREF_NAME, 0);
		preferenceFile.edit().putInt("screenWidth", metrics.widthPixels).putInt("screenHeight", metrics.heightPixels).apply();

		String imageUri = getIntent().getStringExtra("imageUri");
		// A missing extra skips the copy and reuses what the cache already holds; a failed copy
		// sends the user back to the main screen and stops setup before any view is built.
		if (imageUri != null && !copyToCache(Uri.parse(imageUri))) {
			Toast.makeText(this, R.string.gallery_failure, Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MainScreenActivity.class).putExtra("tag", 1005));
			finish();
			return;
		}
		RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.imageContainerMain);
		lower = new LowerImageViewWorkspace(this);
		// Added after lower, so in the RelativeLayout it lies above the photo and fills the
		// container.
		upperView = new WorkspaceUpperView(this, lower);
		imageContainer.addView(lower);
		imageContainer.addView(upperView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		ABCustomView ab = new ABCustomView(this);
		ab.setActivity(this);
		ab.setImageResource(R.drawable.ab);
		// A square button a ninth of the screen width, pinned to the bottom of the image area.
		RelativeLayout.LayoutParams abParams = new RelativeLayout.LayoutParams(metrics.widthPixels / 9, metrics.widthPixels / 9);
		abParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageContainer.addView(ab, abParams);
		imageContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Refits only when the container height changes and only once a photo is loaded,
				// since fitPhoto divides by the bitmap's size.
				if (bottom - top != oldBottom - oldTop && lower.bitmap != null)
					fitPhoto();
			}
		});
		// When reloadPhoto has already left for the main screen, the category strip is not added.
		if (!reloadPhoto())
			return;
		getFragmentManager().beginTransaction().replace(R.id.workspaceFragment, new WorkspaceFragment(), "WorkspaceFragment").commit();
	}

	/** The picked photo to input_hd.png (at most MAX_UTILS_SAVE_SIZE across) and input.png (screen-sized). */
	private boolean copyToCache(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so no pixels are allocated.
			bounds.inJustDecodeBounds = true;
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, bounds);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits the limit: if the limit were
			// 2048, a 6000-pixel side would go to 2 (3000), then 4 (1500). Unreadable bounds of -1
			// end the loop at once, and the decode below returns null.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > StaticVariables.MAX_UTILS_SAVE_SIZE)
				options.inSampleSize *= 2;
			Bitmap photo;
			// The stream is opened again because the bounds pass consumed the first one.
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				photo = BitmapFactory.decodeStream(in, null, options);
			}
			if (photo == null)
				return false;
			writePng(photo, "input_hd.png");
			// The display copy fits the screen width and 0.6 of its height and is never enlarged:
			// a 3000x2000 photo on a 1080x1920 screen gets min(0.36, 0.576) = 0.36, which gives
			// 1080x720.
			float scale = Math.min(1f, Math.min((float) StaticVariables.screenWidth / photo.getWidth(),
					StaticVariables.screenHeight * 0.6f / photo.getHeight()));
			// Each side is at least 1 pixel, so createScaledBitmap never gets a zero size.
			Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, (int) (photo.getWidth() * scale)),
					Math.max(1, (int) (photo.getHeight() * scale)), true);
			writePng(small, "input.png");
			// Stores the small copy's size in a separate preference file.
			getSharedPreferences("workspaceSharedPref", MODE_PRIVATE).edit()
					.putInt("workspaceImageViewWidth", small.getWidth())
					.putInt("workspaceImageViewHeight", small.getHeight()).apply();
			return true;
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes into the app cache, replacing any file of that name; PNG is lossless, so the quality
	 * value has no effect.
	 */
	private void writePng(Bitmap bitmap, String name) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Shows input.png fitted and centred in the image area; false (and back to the main screen) when the cache is gone. */
	private boolean reloadPhoto() {
		try {
			lower.refresh();
		} catch (HDException e) {
			// Only code 1005, the code runEffect also sets for an unreadable cache file, leaves
			// the screen; any other HDException is dropped and the photo is fitted anyway.
			if (e.getCode() == 1005) {
				startActivity(new Intent(this, MainScreenActivity.class).putExtra("tag", 1005));
				finish();
				return false;
			}
		}
		fitPhoto();
		// Clears any effect so the reloaded photo is shown plain.
		upperView.setEffect(null);
		return true;
	}

	/** Fits the photo into the image area, at most 0.6 of the screen high, and into what the open panels leave of it. */
	private void fitPhoto() {
		View area = findViewById(R.id.imageContainerMain);
		int areaHeight = (int) (StaticVariables.screenHeight * 0.6f);
		// Before the first layout the container height is 0, so only the 0.6-of-screen cap
		// applies.
		if (area.getHeight() > 0)
			areaHeight = Math.min(areaHeight, area.getHeight());
		// Contain fit: a 1080x720 bitmap in an area 1080 wide and 1152 high scales by min(1.0,
		// 1.6) = 1.0 and is offset by (0, 216) to centre it.
		float scale = Math.min((float) StaticVariables.screenWidth / lower.bitmap.getWidth(), (float) areaHeight / lower.bitmap.getHeight());
		// A fresh matrix each time, so earlier fits do not build up.
		lower.mat = new Matrix();
		lower.mat.setScale(scale, scale);
		lower.mat.postTranslate((StaticVariables.screenWidth - lower.bitmap.getWidth() * scale) / 2,
				(areaHeight - lower.bitmap.getHeight() * scale) / 2);
		lower.invalidate();
	}

	/** Closes the pack list, the sliders and the top bar, as when a category has nothing installed. */
	public void forWorkspaceFragment() {
		// Clearing both tags marks that no category or pack is selected.
		workspaceTag = null;
		packTag = null;
		// remove skips any tag that is not present, so this works whatever is open.
		for (String tag : new String[] { "PackFragment", "SeekBarFragment", "SeekBarType2Fragment", "TopFragment" })
			remove(tag);
		upperView.setEffect(null);
	}

	private void remove(String tag) {
		Fragment fragment = getFragmentManager().findFragmentByTag(tag);
		if (fragment != null)
			getFragmentManager().beginTransaction().remove(fragment).commit();
	}

	private void show(int container, Fragment fragment, String tag) {
		// replace drops whatever fragment the container held, so reopening the pack list discards
		// the previous one.
		getFragmentManager().beginTransaction().replace(container, fragment, tag).commit();
	}

	@Override
	public void onArticleSelected(String iconType, int what_to_do, String script_path, int no_of_Seekbars, List<Seekbar> list_of_seekbars,
			String address, String folder_path, int seekbar_type, int number_of_icons, int level_of_icon) {
		workspaceTag = iconType;
		Intent editor = null;
		// Names match without regard to case; each editor category sets editor and leaves the
		// effect flow below.
		if (iconType.equalsIgnoreCase("Edit"))
			editor = new Intent(this, EditActivity.class);
		else if (iconType.equalsIgnoreCase("Text"))
			editor = new Intent(this, TextEditActivity.class);
		else if (iconType.equalsIgnoreCase("Sticker") || iconType.equalsIgnoreCase("Quotes"))
			editor = new Intent(this, StickerActivity.class).putExtra(StaticVariables.DYNAMIC_ITEM_TYPE,
					iconType.equalsIgnoreCase("Sticker") ? StaticVariables.DYNAMIC_ITEM_TYPE_STICKERS : StaticVariables.DYNAMIC_ITEM_TYPE_QUOTES);
		else if (iconType.equalsIgnoreCase("splash")) {
			// Records the first visit before opening the editor, as the dual branch does.
			preferenceFile.edit().putBoolean("SplashClickedOneTime", true).apply();
			editor = new Intent(this, SplashActivity.class);
		} else if (iconType.equalsIgnoreCase("dual")) {
			preferenceFile.edit().putBoolean("DualClickedOneTime", true).apply();
			editor = new Intent(this, ShapeActivity.class);
		} else if (iconType.equalsIgnoreCase("store"))
			editor = new Intent(this, NewShopHomeActivity.class);
		else if (iconType.equalsIgnoreCase("noAds"))
			editor = new Intent(this, AdRemoverActivity.class);
		else if (iconType.equalsIgnoreCase("feedback"))
			editor = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example")).putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		// Closes the pack list, sliders and top bar first; the editor's return arrives through
		// REQUEST_EDITOR.
		if (editor != null) {
			forWorkspaceFragment();
			startActivityForResult(editor, REQUEST_EDITOR);
			return;
		}
		// Overlay and Frames only set a first-visit flag, then go on to the pack and effect
		// handling.
		if (iconType.equalsIgnoreCase("Overlay") || iconType.equalsIgnoreCase("Frames"))
			preferenceFile.edit().putBoolean(iconType.equalsIgnoreCase("Overlay") ? "OverlaysClickedOneTime" : "FramesClickedOneTime", true).apply();
		onBackPress = false;
		callChotu = false;
		// Saved before the pack list is shown; the preference is the only place where this method
		// passes folder_path on.
		preferenceFile.edit().putString("folderAddress", folder_path).apply();
		// DISPLAY_CALL meets both conditions, so it opens the pack list and runs the effect too.
		if (what_to_do == ONLY_DISPLAY || what_to_do == DISPLAY_CALL)
			show(R.id.packsFragment, new PackFragment(), "PackFragment");
		if (what_to_do == CALL_CHOTU || what_to_do == DISPLAY_CALL)
			selectEffect(iconType, script_path, address, no_of_Seekbars, number_of_icons, seekbar_type);
	}

	@Override
	public void onArticleSelectedinPack(String tag, int what_to_do, String script_path, int no_of_seekbars, List<Seekbar> list_of_seekbars,
			String address, String folder_address, int seekbartype, int mylevel) {
		try {
			// At level 2 the icon runs its effect; any other level reopens the pack list on
			// folder_address.
			if (mylevel == 2) {
				packTag = tag;
				// The icon count passed is 0, so only the slider count or type 2 decides whether
				// sliders appear.
				selectEffect(tag, script_path, address, no_of_seekbars, 0, seekbartype);
			} else {
				packTag = null;
				onBackPress = false;
				callChotu = false;
				preferenceFile.edit().putString("folderAddress", folder_address).apply();
				show(R.id.packsFragment, new PackFragment(), "PackFragment");
			}
		} finally {
			// Done in finally, so icons become clickable again even if the effect run throws.
			canBeClicked = true;
		}
	}

	/** Runs the effect on the photo and shows its sliders and the top bar. */
	private void selectEffect(String tag, String script, String address, int seekbars, int icons, int seekbarType) {
		// A different pack XML address resets the slider slots, the drop-down text and the layer
		// steps, while another icon from the same address keeps them; the first call compares
		// against an empty default.
		if (!address.equals(preferenceFile.getString("xmlFileAddress", ""))) {
			firstTimeLaunchMain = true;
			Arrays.fill(seekValuesMain, -10000);
			dropDownText = null;
			layerSteps.clear();
		}
		preferenceFile.edit().putString("xmlFileAddress", address).apply();
		scriptPath = script;
		// Clears the slider override, so the new script runs without a slider name until one is
		// released.
		seekbarName = null;
		renderEffect();
		// Sliders appear when there is at least one slider or icon, or when the type is 2, which
		// uses the drop-down variant; otherwise both slider panels are removed.
		if (seekbars > 0 || icons > 0 || seekbarType == 2)
			show(R.id.seekbarFragmentMain, seekbarType == 2 ? new SeekBarType2Fragment() : new SeekBarFragment(),
					seekbarType == 2 ? "SeekBarType2Fragment" : "SeekBarFragment");
		else
			for (String tag2 : new String[] { "SeekBarFragment", "SeekBarType2Fragment" })
				remove(tag2);
		// The top bar is added once and kept across effect changes.
		if (getFragmentManager().findFragmentByTag("TopFragment") == null)
			show(R.id.topFragmentMain, new TopFragment(), "TopFragment");
	}

	/** The effect of the chosen script on a photo file, with the current slider and the icon steps. */
	private Bitmap runEffect(String photo) throws HDException {
		// Read as three-channel BGR, OpenCV's colour order; a missing or unreadable file gives an
		// empty Mat.
		Mat bgr = Imgcodecs.imread(new File(getCacheDir(), photo).getPath(), Imgcodecs.IMREAD_COLOR);
		if (bgr.empty()) {
			HDException hde = new HDException("Restart the Application as one or more Cache Files are missing");
			hde.setCode(1005);
			throw hde;
		}
		// The Mat's own width and height are passed along, so the same script runs at whichever
		// size the file has.
		Bitmap effect = master.executeLive(bgr, seekbarValue, seekbarName, getFilesDir() + scriptPath, this, null, "save", bgr.cols(),
				bgr.rows());
		// Frees the Mat's native pixel memory; it is not used after this.
		bgr.release();
		for (String step : layerSteps) {
			// A new matrix per step; the steps compound in the order they were added.
			Matrix matrix = new Matrix();
			if (step.equals("flip-X"))
				matrix.setScale(-1, 1);
			else if (step.equals("flip-Y"))
				matrix.setScale(1, -1);
			else
				matrix.setRotate(step.equals("rotation-Clock") ? 90 : -90);
			Bitmap turned = Bitmap.createBitmap(effect, 0, 0, effect.getWidth(), effect.getHeight(), matrix, true);
			// Each result is scaled back to the effect's previous width and height, so a bitmap
			// turned to 720x1080 becomes 1080x720 again and the output keeps the photo's size.
			effect = Bitmap.createScaledBitmap(turned, effect.getWidth(), effect.getHeight(), true);
		}
		return effect;
	}

	private void renderEffect() {
		// Nothing runs before an effect has been chosen.
		if (scriptPath == null)
			return;
		try {
			upperView.setEffect(runEffect("input.png"));
		} catch (HDException e) {
			e.printStackTrace();
			Toast.makeText(this, "This effect could not be applied", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLockedIconSelected(String packid) {
		// Re-enables icon clicks before sending the user to the shop for that pack.
		canBeClicked = true;
		startActivity(new Intent(this, NewShopHomeActivity.class).putExtra("packIdIntent", packid));
	}

	@Override
	public void onProgressChangedType1(String iconName, int progress, String scriptPath, String event) {
		is_settingsClicked = true;
		firstTimeLaunchMain = false;
		// A slider whose name contains opacity only changes the layer's opacity, without rerunning
		// the script; upperView.alpha keeps the value that the original toggle restores.
		if (iconName.toLowerCase().contains("opacity")) {
			upperView.alpha = progress;
			upperView.setOpacity(progress);
		} else if ("stopTrack".equals(event)) {
			seekbarName = iconName;
			seekbarValue = progress;
			renderEffect();
		}
	}

	@Override
	public void onSeekBarChangedType2(String scriptName, int seekValue, String seekbarScriptPath, String action) {
		// A seekValue of -1000 marks a non-slider event, either a blend mode choice or a layer
		// step; any other value is handled as a normal slider.
		if (seekValue == -1000) {
			if (scriptName.startsWith("blendmode-")) {
				// blendmode-screen becomes screen; upperView applies the mode without a new script
				// run.
				dropDownText = scriptName.substring("blendmode-".length());
				upperView.setBlendMode(dropDownText);
			} else {
				// Other names are layer steps such as flip-X; each is appended and the effect
				// rerun, so steps build up.
				layerSteps.add(scriptName);
				renderEffect();
			}
		} else
			onProgressChangedType1(scriptName, seekValue, seekbarScriptPath, action);
	}

	@Override
	public void onDropDownSelectedListener(final List<String> list) {
		// Shows the list in a dialog; a pick only updates the drop-down fragment's text and does
		// nothing if that fragment is gone.
		new AlertDialog.Builder(this).setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SeekBarType2Fragment sliders = (SeekBarType2Fragment) getFragmentManager().findFragmentByTag("SeekBarType2Fragment");
				if (sliders != null)
					sliders.updateText(list.get(which));
			}
		}).show();
	}

	@Override
	public void onImageClicked_Top(String tag) {
		if (tag.equals("original_icon")) {
			// Switches between opacity 0 and the last slider opacity kept in upperView.alpha.
			showingOriginal = !showingOriginal;
			upperView.setOpacity(showingOriginal ? 0 : upperView.alpha);
		} else if (tag.equals("magnify"))
			upperView.zoom = !upperView.zoom;
		else if (tag.equals("undorefresh"))
			upperView.undo();
		else if (tag.equals("apply") || tag.equals("save")) {
			// Save runs only after a successful apply, so the saved file includes the effect.
			if (!apply())
				Toast.makeText(this, "Some Error Occured... Please Try Again", Toast.LENGTH_SHORT).show();
			else if (tag.equals("save"))
				save();
		}
	}

	/** Burns the effect into input.png and, run again at full size, into input_hd.png. */
	private boolean apply() {
		Bitmap effect = upperView.getEffect();
		// Having no effect to burn in counts as success, so save still writes the current photo.
		if (effect == null)
			return true;
		try {
			// Composed at scale 1 on the displayed photo, then written over input.png.
			Bitmap small = upperView.compose(lower.bitmap, effect, 1f);
			writePng(small, "input.png");
			Bitmap hdPhoto = BitmapFactory.decodeFile(new File(getCacheDir(), "input_hd.png").getPath());
			// The script runs again on the full-size file, with the same slider and layer steps,
			// instead of enlarging the small effect.
			Bitmap hdEffect = runEffect("input_hd.png");
			// The scale is full width over display width: 3000 over 1080 gives about 2.78.
			writePng(upperView.compose(hdPhoto, hdEffect, (float) hdPhoto.getWidth() / lower.bitmap.getWidth()), "input_hd.png");
		} catch (IOException | HDException e) {
			e.printStackTrace();
			return false;
		}
		// Once both files are written, the panels close and reloadPhoto shows the new input.png
		// with no effect.
		forWorkspaceFragment();
		return reloadPhoto();
	}

	/** The full-size photo as a JPEG in the RalveNo folder, added to the gallery, then the share screen. */
	private void save() {
		File folder = new File(Environment.getExternalStorageDirectory(), "RalveNo");
		// The mkdirs result is not checked; a folder that could not be made shows up as the
		// IOException below.
		folder.mkdirs();
		// The timestamp is to the second, so two saves within the same second get the same name.
		String path = folder.getPath() + File.separator + "RalveNo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Encoded as JPEG at quality 100 from the full-size cache file, not from the display
			// copy.
			BitmapFactory.decodeFile(new File(getCacheDir(), "input_hd.png").getPath()).compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to save.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Registered with the gallery before the share screen opens with the file path.
		FileUtils.addImageToGallery(path, this);
		startActivity(new Intent(this, ShareActivity.class).putExtra("imageToShareAddress", path));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from an editor reloads the photo, whether that editor finished with a result
		// or was cancelled.
		if (requestCode == REQUEST_EDITOR)
			reloadPhoto();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open pack list or effect; only when neither is open does it return
		// to the main screen.
		if (getFragmentManager().findFragmentByTag("PackFragment") != null || upperView.getEffect() != null)
			forWorkspaceFragment();
		else {
			startActivity(new Intent(this, MainScreenActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases Master's live resources before the activity is destroyed.
		master.releaseLive();
		super.onDestroy();
	}
}

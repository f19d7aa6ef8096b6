/*
 * Denoises the cached HD image with the colour non-local-means filter, using a strength and a
 * search size taken from two seekbar values. It writes the result to saveAddress and registers it
 * with the gallery. One notification id first shows "Removing noise..." and is then replaced by a
 * success notice that opens the image, or by "Failed to save.". Execute takes two Integer values:
 * filter strength first, then a search window size chosen against the small preview.
 */
package com.ralveno.commons.asynctask;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.utils.FileUtils;

import java.io.File;

import org.apache.commons.lang3.RandomUtils;
import org.opencv.core.CvException;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.photo.Photo;

public class SaveWithNotifier extends AsyncTask<Integer, String, String> {
	// Denoises the cached HD image, saves it to the gallery and
	// reports progress and the result through a notification
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	Context context;
	String saveAddress;
	/**
	 * Random id from 1 to 999, reused for both notifications so the final one replaces the
	 * progress one.
	 */
	private int id;

	public SaveWithNotifier(String saveAddress, Context context) {
		this.context = context;
		this.saveAddress = saveAddress;

		id = RandomUtils.nextInt(1, 1000);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mNotifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle("Ralveno")
				.setContentText("Removing noise...")
				.setSmallIcon(R.drawable.notification_icon);
		mNotifyManager.notify(id, mBuilder.build());
	}

	@Override
	protected String doInBackground(Integer... seekbarVals) {

		Mat outputMat, smallMat;
		// Flag 1 loads the HD image as 3-channel colour. The preview is loaded unchanged, and only
		// its height is used.
		outputMat = Imgcodecs.imread(context.getCacheDir() + "/input_hd.png",
				1);
		smallMat = Imgcodecs
				.imread(context.getCacheDir() + "/input.png", -1);
		// Scales a search size picked on the preview to the HD image: 2000 over 500 rows gives 4.
		float ratio = (float) outputMat.height() / smallMat.height();
		smallMat.release();
		Log.i("HD Size = ", outputMat.width() + "  " + outputMat.height()
				+ "   " + seekbarVals[0] + "   " + seekbarVals[1]);
		long t1 = System.currentTimeMillis();
		try {
			// Even seekbar values are raised by one, so a strength of 4 becomes 5. A search value
			// of 6 becomes 7, and times a ratio of 4 gives 28; the int cast drops any fraction.
			Photo.fastNlMeansDenoisingColored(outputMat, outputMat,
					seekbarVals[0] % 2 == 0 ? seekbarVals[0] + 1
							: seekbarVals[0], 10, // h for color components
					7, // template window size
					(int) (seekbarVals[1] % 2 == 0 ? (seekbarVals[1] + 1)
							* ratio : seekbarVals[1] * ratio)); // search
																// size
		} catch (CvException e) {
			// An OpenCV failure frees the image and returns null, which leads to the failure
			// notification.
			outputMat.release();
			return null;
		}
		Log.i("Time taken = ", " " + (System.currentTimeMillis() - t1));
		if (outputMat.empty() == false) {
			Imgcodecs.imwrite(saveAddress, outputMat);
			FileUtils.addImageToGallery(saveAddress, context);
			outputMat.release();
			return "executed";
		}
		return "executed";
	}

	@Override
	protected void onPostExecute(String result) {

		if (result != null) {
			// Tapping the success notice opens the saved file in an image viewer, and auto-cancel
			// clears the notice.
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			File file = new File(saveAddress);
			intent.setDataAndType(Uri.fromFile(file), "image/*");

			PendingIntent pIntent = PendingIntent.getActivity(context, 1,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			mNotifyManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle("Ralveno")
					.setContentText("Image saved to gallery.")
					.setSmallIcon(R.drawable.notification_icon)
					.setContentIntent(pIntent).setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText("Image saved to gallery. Click to open"));
			mNotifyManager.notify(id, mBuilder.build());
		} else {
			mNotifyManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle("Ralveno")
					.setContentText("Failed to save.")
					.setSmallIcon(R.drawable.notification_icon);
			mNotifyManager.notify(id, mBuilder.build());
		}
	}
}

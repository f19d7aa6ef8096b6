/*
 * Downloads one URL on a background thread into downloadDir. It can then install the file and mark
 * it installed in the shop database, and it hands the saved path, or null, to the listener on the
 * UI thread. The name and size come from the "FileName" and "FileSize" response headers unless
 * setFileName was called first, so the setters must run before execute. The optional
 * ProgressDialog is shown before the request, is fed percentages while bytes arrive, and is
 * dismissed at the end.
 */
package com.ralveno.commons.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadManager extends AsyncTask<String, String, String> {
	String fileSize;
	long fileSizeBytes;
	Context context;
	Activity activity;
	ProgressDialog pd;
	HttpResponse response = null;
	AsyncTaskCompleteListener<String> listner;
	/**
	 * When true, the saved file goes to FileUtils.Install and, unless dontUpdateDatabase is set,
	 * its name is marked installed.
	 */
	private boolean install;
	private String fileName;
	boolean dontUpdateDatabase = false;
	String downloadDir;

	public FileDownloadManager(AsyncTaskCompleteListener<String> listener,
			String downloadDir, ProgressDialog pd, Context context,
			Activity activity) {

		this.listner = listener;
		this.downloadDir = downloadDir;
		this.pd = pd;
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pd != null)
			pd.show();
	}

	@Override
	protected String doInBackground(String... uri) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(uri[0]);
			try {
				response = client.execute(get);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A name preset through setFileName skips both headers, so fileSize stays null,
			// fileSizeBytes stays 0 and no progress is published.
			if (fileName == null) {
				fileName = response.getHeaders("FileName")[0].getValue();
				fileSize = response.getHeaders("FileSize")[0].getValue();
			}
			if (fileSize != null) {
				fileSizeBytes = Long.parseLong(fileSize);
			}
			// Rejects names whose resolved path leaves downloadDir, returning null before anything
			// is written.
			if (!isInsideDownloadDir(fileName)) {
				return null;
			}
			Log.i("Download Response", response.getAllHeaders().toString());
			// Read Data From Source
			InputStream i = response.getEntity().getContent();
			OutputStream output = null;
			try {
				output = new FileOutputStream(downloadDir + fileName);
				long total = 0;
				byte[] buf = new byte[1024];
				int length = 0;
				while ((length = i.read(buf)) > 0) {
					total += length;
					// Skipped when the size is unknown, which also avoids dividing by zero; 512 of
					// 2048 bytes are published as "25".
					if (fileSizeBytes != 0)
						publishProgress("" + (int) ((total * 100) / fileSizeBytes));
					output.write(buf, 0, length);
				}
				output.flush();
			} finally {
				try {
					if (output != null)
						output.close();
				} finally {
					i.close();
				}
			}
			if (install) {
				// A non-null result from Install is taken as failure, so the task yields null and
				// the database is left alone.
				if (FileUtils.Install(downloadDir + fileName, context) != null) {
					return null;
				} else {
					if (!dontUpdateDatabase) {
						try {
							ShopDbPersister db = new ShopDbPersister(context);
							// Drops the last four characters, so "pack.zip" is recorded as "pack".
							db.UpdateInstalledStatus(fileName.substring(0,
									fileName.length() - 4));
						} catch (RemoteException e) {
							e.printStackTrace();
							return null;
						} catch (OperationApplicationException e) {
							e.printStackTrace();
							return null;
						}

					}
				}
			}
			return (downloadDir + fileName);
		} catch (Exception e) {
			Log.e("FileDownloadManager", "Download failed", e);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... data) {
		if (pd != null)
			pd.setProgress(Integer.parseInt(data[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		// While the activity is finishing, the dialog is left as it is and the listener is not
		// called.
		if (activity == null || !activity.isFinishing()) {
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			if (listner != null) {
				listner.onTaskComplete(result);
			}
		}
	}

	/**
	 * downloadDir is joined by plain concatenation, so it must end with a separator. Appending "x"
	 * and taking the parent resolves the directory itself: with "/data/files/" the base is
	 * "/data/files", and the name "../a.zip" resolves to "/data/a.zip", which fails the prefix
	 * test.
	 */
	private boolean isInsideDownloadDir(String name) throws IOException {
		File base = new File(downloadDir + "x").getAbsoluteFile()
				.getParentFile().getCanonicalFile();
		File target = new File(downloadDir + name).getCanonicalFile();
		return target.getPath().startsWith(base.getPath() + File.separator);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isInstall() {
		return install;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public boolean isDontUpdateDatabase() {
		return dontUpdateDatabase;
	}

	public void setDontUpdateDatabase(boolean dontUpdateDatabase) {
		this.dontUpdateDatabase = dontUpdateDatabase;
	}

}

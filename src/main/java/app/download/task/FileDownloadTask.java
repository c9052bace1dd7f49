/*
 * Downloads one URL into the public Downloads folder on a background thread while a horizontal
 * progress dialog shows percent done. The file name comes from the activity's private preferences
 * key downloadedfilename, written earlier by the download listener. The saved path is written back
 * under downloadedfilepath. Success is judged afterwards only by whether the dialog reached 100.
 */
package app.download.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask {
	public ProgressDialog progressDialog;
	public Activity activity;
	public SharedPreferences preferences;

	@Override
	public Object doInBackground(Object[] stringUrl) {
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(((String[])stringUrl)[0]);
			URLConnection connection = url.openConnection();
			// This connection supplies only the content length; the bytes are read through a
			// second stream from url.openStream().
			connection.connect();
			int lenghtOfFile = connection.getContentLength();
			// progress is published in steps of 2% of the file length
			int progressIncrement = Math.max(1, (lenghtOfFile*2)/100);
			Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
			input = new BufferedInputStream(url.openStream());
			String downloadedFileName = preferences.getString("downloadedfilename", "");
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File directory = new File(String.valueOf(path));
			directory.mkdirs();
			File file = new File(directory, downloadedFileName);
			preferences.edit().putString("downloadedfilepath", path + "/" + downloadedFileName).apply();

			output = new FileOutputStream(file);
			byte data[] = new byte[1024*1024];
			long total = 0;
			int count;
			int progress = progressIncrement;
			while ((count = input.read(data)) != -1) {
				total += count;
				// With no length given (-1) there is no percentage to show until the end.
				if (lenghtOfFile > 0 && total >= progress) {
					// Moves the next threshold to the step boundary just above total, so one large
					// read publishes only once: with step 20 and total 1000, it publishes 100 and
					// sets the threshold to 1020.
					progress = (int) ((total / progressIncrement + 1) * progressIncrement);
					publishProgress(new Integer[]{(int) ((total * 100) / lenghtOfFile)});
				}
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			if (lenghtOfFile <= 0) publishProgress(new Integer[]{100});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground; the returned value is always null, so the
		// dialog's progress is the only success signal.
		if (progressDialog.getProgress() == 100)
			Toast.makeText(activity, "Download finished", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "Download failed! (storage permission or network error)", Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
	}

	@Override
	public void onProgressUpdate(Object[] progress) {
		progressDialog.setProgress(((Integer[])progress)[0]);
		super.onProgressUpdate(progress);
	}

	public FileDownloadTask(Activity activity) {
		this.activity = activity;
		preferences = activity.getPreferences(Context.MODE_PRIVATE);
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		String downloadedFileName = preferences.getString("downloadedfilename", "");
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("Download in Progress");
		progressDialog.setMessage("Downloading "+ downloadedFileName);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Hide only closes the dialog; the download keeps running and the final toast still
		// appears.
		progressDialog.setButton("Hide", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
	}
}

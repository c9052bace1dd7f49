package com.appbase.lib.ui.control.webview.js;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.download.listener.FileNameGuesser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The "Android" object of the page: saves a blob the page read as a data URL to Downloads.
 */
public class JsBridge
{
	public Context context;

	public JsBridge(Context context)
	{
		this.context = context;
	}

	/**
	 * Page script calls this on the bridge's own thread, not the main thread.
	 */
	@JavascriptInterface
	public void getBase64FromBlobData(String dataUrl) throws IOException
	{
		int comma = dataUrl.indexOf(',');
		// For "data:application/pdf;base64,AAAA" this gives "application/pdf"; anything after ';'
		// is dropped.
		String mimeType = dataUrl.substring(dataUrl.indexOf(':') + 1, comma).split(";")[0];
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The result of mkdirs is not checked; if the folder is missing, opening the stream below
		// throws.
		directory.mkdirs();
		String name = FileNameGuesser.guessFileName(null, null, mimeType);
		File file = new File(directory, name);
		// each blob keeps a name of its own: downloadfile.pdf, downloadfile(1).pdf, ...
		for (int i = 1; file.exists(); i++) {
			int dot = name.lastIndexOf('.');
			file = new File(directory, name.substring(0, dot) + "(" + i + ")" + name.substring(dot));
		}
		try (FileOutputStream output = new FileOutputStream(file)) {
			// Everything after the first comma is the Base64 payload.
			output.write(Base64.decode(dataUrl.substring(comma + 1), Base64.DEFAULT));
		}
	}
}

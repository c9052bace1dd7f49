/*
 * Receives WebView download requests and routes them. blob: URLs are fetched by a script run
 * inside the page. Other URLs get a guessed file name and a yes/No prompt whose buttons are
 * DownloadConfirmListener and DownloadCancelListener. Both buttons read activity and
 * useBuiltInDownloader back from this object.
 */
package app.download.listener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class WebDownloadListener implements DownloadListener {
    public SharedPreferences preferences;
    /**
     * False by default, which sends confirmed downloads to the system DownloadManager rather than
     * to FileDownloadTask.
     */
    public boolean useBuiltInDownloader = false;
    public Activity activity;
    public WebView webView;

    public WebDownloadListener(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                 String mimeType, long contentLength) {
        if(url.startsWith("blob:")){
            Toast.makeText(activity.getApplicationContext(), "Downloading blob file to Downloads folder", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The injected script downloads the blob with XMLHttpRequest, turns it into a
                // base64 data URL with FileReader, and hands it to Android.getBase64FromBlobData.
                // The page must therefore expose a JavaScript object named Android, and this
                // javascript: load runs only on KitKat or later.
                webView.loadUrl(url.startsWith("blob") ? "javascript: var xhr = new XMLHttpRequest();" +
                        "xhr.open('GET', '"+ url +"', true);" +
                        "xhr.setRequestHeader('Content-type','application/pdf');" +
                        "xhr.responseType = 'blob';" +
                        "xhr.onload = function(e) {    if (this.status == 200) {" +
                        "        var blobPdf = this.response;        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobPdf);        reader.onloadend = function() {" +
                        "            base64data = reader.result;            Android.getBase64FromBlobData(base64data);" +
                        "        }    }};xhr.send();" : "javascript: console.log('It is not a Blob URL');");
            }
        }
        else {
            String fileName = FileNameGuesser.guessFileName(url, contentDisposition, mimeType);
            preferences = this.activity.getPreferences(this.activity.MODE_PRIVATE);
            // Storing the name under downloadedfilename before the prompt lets FileDownloadTask,
            // which gets only the URL, find the name; both use this activity's private
            // preferences.
            preferences.edit().putString("downloadedfilename", fileName).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("File Download");
            builder.setMessage("You want download " + fileName + "?");
            DownloadConfirmListener confirmListener = new DownloadConfirmListener(this,
                    url, fileName, userAgent);
            builder.setPositiveButton("yes", confirmListener);
            DownloadCancelListener cancelListener = new DownloadCancelListener(this, fileName);
            builder.setNegativeButton("No", cancelListener);
            builder.show();
        }
    }
}

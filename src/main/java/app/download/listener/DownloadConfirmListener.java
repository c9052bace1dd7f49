/*
 * Handles the "yes" button of the download prompt and starts the transfer by one of two routes,
 * chosen by the owner's useBuiltInDownloader flag. One route is an in-app FileDownloadTask. The
 * other is the system DownloadManager, which saves into the public Downloads folder and notifies
 * on completion. All context comes from the owner's activity.
 */
package app.download.listener;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.Toast;

import app.download.task.FileDownloadTask;

public class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final WebDownloadListener owner;
    public final String url;
    public final String fileName;
    public final String userAgent;

    public DownloadConfirmListener(WebDownloadListener owner, String url, String fileName,
                                    String userAgent) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
        this.userAgent = userAgent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.useBuiltInDownloader) {
            FileDownloadTask downloadTask = new FileDownloadTask(this.owner.activity);
            // Only the URL is passed; the task reads the file name that the owner stored in the
            // activity preferences before showing the prompt.
            downloadTask.execute(new String[]{url});
        }
        else {
            Toast.makeText(this.owner.activity, "Downloading "+fileName, Toast.LENGTH_LONG).show();
            DownloadManager.Request request = new
                    DownloadManager.Request(Uri.parse(url));
            // Forwarding the WebView's cookies and user agent lets the server treat the request
            // like the page's own session.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("User-Agent", userAgent);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager)
                    this.owner.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // A failure to enqueue is shown to the user as a toast instead of escaping the click
            // handler.
            try {
                manager.enqueue(request);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(this.owner.activity, exception.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

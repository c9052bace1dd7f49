/*
 * Handles the "No" button of the download prompt. It closes the dialog and shows a short toast
 * naming the file, using the owning listener's activity as context, so nothing is downloaded.
 */
package app.download.listener;

import android.content.DialogInterface;
import android.widget.Toast;

public class DownloadCancelListener implements DialogInterface.OnClickListener {
    public final WebDownloadListener owner;
    public final String fileName;

    public DownloadCancelListener(WebDownloadListener owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        Toast.makeText(this.owner.activity, "Downloading Cancelled " + fileName, Toast.LENGTH_SHORT).
                show();
    }
}

/*
 * Handles the dialog's update button by opening this app's store listing through a market URI on
 * the checker's context.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateClickListener implements DialogInterface.OnClickListener{

    public final UpdateChecker checker;

    public UpdateClickListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Throws if no installed app handles market links.
        checker.cxt.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + checker.cxt.getPackageName())));
    }

}

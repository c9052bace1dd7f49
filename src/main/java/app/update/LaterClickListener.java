package app.update;

import android.content.DialogInterface;

/**
 * Closes the update dialog without any further action.
 * */
public class LaterClickListener implements DialogInterface.OnClickListener{

    /**
     * The checker is accepted but not kept, because this button needs no state.
     */
    public LaterClickListener(UpdateChecker checker) {
    }

    /**
     * Doing nothing is enough, because a dialog button click already dismisses the dialog.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}

/*
 * Callback for scroll changes, given the new and old left and top offsets.
 */
package app.webview;

import android.view.View;

public interface ScrollChangedListener
{
    void onScrollChanged(View view, int left, int top, int oldLeft, int oldTop);
}

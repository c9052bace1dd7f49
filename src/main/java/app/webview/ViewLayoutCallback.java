package app.webview;

import android.view.View;

public interface ViewLayoutCallback
{
    void onLayout(View view, int a, int b, int c, int d);
}

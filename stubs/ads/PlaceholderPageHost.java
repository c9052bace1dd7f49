// Stand-in for the ad network (app.bridge.PageHost), whose SDK cannot be had here: every ad it is
// asked for is a plain placeholder, a grey block with the word "AD" on it.
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bridge.PageHost;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderPageHost implements PageHost {
    public Activity activity;
    public Context context;
    /** The key of every full-screen ad shown, in order. */
    public final List<String> shown = new ArrayList<>();

    @Override
    public ViewGroup findContainer(String componentKey) {
        FrameLayout banner = new FrameLayout(activity != null ? activity : context);
        banner.setTag(componentKey);
        banner.addView(placeholder(banner.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * banner.getResources().getDisplayMetrics().density)));
        return banner;
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        showFullScreen(url);
    }

    @Override
    public void showPage(String pageKey) {
        showFullScreen(pageKey);
    }

    @Override
    public void hidePage(String pageKey) {
        showFullScreen(pageKey);
    }

    /** Shows a full-screen placeholder ad over the attached activity; a tap closes it. */
    private void showFullScreen(String key) {
        shown.add(key);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = placeholder(activity);
        ad.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(ad);
        dialog.show();
    }

    private static TextView placeholder(Context context) {
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.GRAY);
        return ad;
    }
}

/*
 * Shows the saved bookmarks in a vertical RecyclerView backed by the bookmarks list, which the
 * adapter shares by reference. onCreate starts loading through LoadBookmarksTask, whose background
 * step posts a BookmarksLoader back to the UI thread. Deleting first asks for confirmation. It
 * then removes the entry from three parallel JSON string lists kept in SharedPreferences, saves
 * them and rebuilds the screen.
 */
package com.syrorex.webapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ProductInfo;
import app.R;
import app.ui.list.BookmarkAdapter;
import app.webapp.ui.BookmarksLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Bookmarks extends AppCompatActivity {


    public static String webhostKey="webhost";
    public static String titleKey="title";
    public static String linkKey="link";
    /**
     * This is the same list instance that BookmarkAdapter gets, so items added to it show up once
     * the adapter is notified.
     */
    public List<ProductInfo> bookmarks;
    public RecyclerView bookmarksRecyclerView;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter bookmarksAdapter;
    public RelativeLayout relativeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_bookmarks);
        bookmarks=new ArrayList<>();
        relativeLayout=this.findViewById(R.id.relativeLayout);
        bookmarksRecyclerView = this.findViewById(R.id.bookmarks_recyclerview);
        bookmarksAdapter = new BookmarkAdapter(this, bookmarks);
        bookmarksRecyclerView.setAdapter(bookmarksAdapter);
        // The cast works only while the recycler view sits inside a CoordinatorLayout, and the
        // margin of 200 is in pixels, not dp.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)bookmarksRecyclerView.getLayoutParams();
        params.topMargin = 200;
        bookmarksRecyclerView.setLayoutParams(params);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);

        bookmarksRecyclerView.setLayoutManager(layoutManager);
        bookmarksRecyclerView.setHasFixedSize(true);


        LoadBookmarksTask loadBookmarksTask=new LoadBookmarksTask();
        loadBookmarksTask.execute();
    }
    public class LoadBookmarksTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * Holds the enclosing activity so that code handed the task can reach it.
         */
        public final Bookmarks activity = Bookmarks.this;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // runOnUiThread posts the loader to the main thread, so the loading work runs there
            // and not on the task's thread.
            runOnUiThread(new BookmarksLoader(this));
            return null;
        }
    }
    /**
     * Takes a View so it can serve as an onClick handler from a layout; it just closes the screen.
     */
    public void finishact(View view) {
        finish();
    }

    public void deleteBookmark(final String title,final String link,final String webhost){

        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Confirm that you want to delete this bookmark?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Links, titles and web hosts are stored as separate JSON arrays under
                        // three keys, and nothing changes unless all three are present.
                        SharedPreferences sharedPreferences = Bookmarks.this.getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
                        String linksStr = sharedPreferences.getString("links", null);
                        String titlesStr = sharedPreferences.getString("title", null);
                        String webhostsStr=sharedPreferences.getString("webhost", null);
                        if (linksStr != null && titlesStr != null&&webhostsStr!=null) {
                            ArrayList<String> links, titles, webhosts;
                            Gson gson = new Gson();
                            Type arrayListType = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            links = gson.fromJson(linksStr, arrayListType);
                            titles = gson.fromJson(titlesStr, arrayListType);
                            webhosts = gson.fromJson(webhostsStr, arrayListType);

                            // The lists are parallel, so removing the link's position also removes
                            // the matching title and web host. The entry is found by link alone,
                            // and if links are duplicated, indexOf picks the first match.
                            int index = links.indexOf(link);
                            links.remove(index);     //delete link
                            titles.remove(index);   //delete title
                            webhosts.remove(index);   //delete webhost

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            String serializedLink = new Gson().toJson(links);
                            String serializedTitle = new Gson().toJson(titles);
                            String serializedwebhost=new Gson().toJson(webhosts);

                            editor.putString("links", serializedLink);
                            editor.putString("title", serializedTitle);
                            editor.putString("webhost", serializedwebhost);
                            // apply writes to disk asynchronously, but the in-memory preferences
                            // already hold the new values, so a reload right after sees them.
                            editor.apply();
                            bookmarksAdapter.notifyDataSetChanged();
                            // recreate rebuilds the activity, so its onCreate starts over with a
                            // fresh empty list and runs its own load.
                            recreate();
                            LoadBookmarksTask loadBookmarksTask=new LoadBookmarksTask();
                            loadBookmarksTask.execute();
                        }

                        dialog.dismiss();

                    }
                })

                .setNegativeButton("No",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }
}

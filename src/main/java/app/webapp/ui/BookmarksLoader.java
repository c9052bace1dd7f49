/*
 * Rebuilds the parent task's bookmarks list from three JSON string arrays saved in private
 * preferences under links, title and webhost. The arrays are read in step by index, for as many
 * entries as the links list holds, and each entry becomes a ProductInfo appended to
 * activity.bookmarks, with the adapter notified after every addition.
 */
package app.webapp.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.ProductInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrorex.webapp.activity.Bookmarks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookmarksLoader implements Runnable {

	public BookmarksLoader(final Bookmarks.LoadBookmarksTask parent) {
		this.parent = parent;
	}
	public final Bookmarks.LoadBookmarksTask parent;
	@Override public void run() {
		final SharedPreferences preferences = parent.activity.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
		final String linksString = preferences.getString("links", null);
		final String titlesString = preferences.getString("title", null);
		final String webhostString = preferences.getString("webhost", null);
		// With no saved links, titles or hosts, nothing is added (as WebActivity reads them).
		if (linksString == null || titlesString == null || webhostString == null) {
		}
		else {
			final Gson gson = new Gson();
			final ArrayList<String> links = gson.fromJson(linksString,
			    new TypeToken<ArrayList<String>>(){}.getType());
			final ArrayList<String> titles = gson.fromJson(titlesString,
			new TypeToken<ArrayList<String>>(){}.getType());
			final ArrayList<String> webhosts = gson.fromJson(webhostString,
					new TypeToken<ArrayList<String>>(){}.getType());
			// The index i selects the i-th title and webhost for the i-th link, so the three
			// arrays must have been saved in the same order.
			for (int i = 0; i < links.size(); i++) {
				// Pick a default title if none has been set for the bookmark
				final String title = 0 != titles.get(i).length() ? titles.get(i) : "Bookmark " + (i + 1);
				ProductInfo data = new ProductInfo();
				Map<String, String> entry = new HashMap<>();
				entry.put("title", title);
				entry.put("link", links.get(i));
				entry.put("webhost", webhosts.get(i));

				// Values land in ProductInfo fields as assigned here: the title goes into
				// productId, the link into price and the webhost into title, so any reader of the
				// list must use the same mapping.
				data.productId = entry.get("title");
				data.price = entry.get("link");
				data.title = entry.get("webhost");
				parent.activity.bookmarks.add(data);
				parent.activity.bookmarksAdapter.notifyDataSetChanged();
			}
		}
	}}

/*
 * Tests of WebActivity's web view layer, driven by calling the web view's clients and listeners
 * directly, as WebView would. setUp resets the backend and statics, grants permissions, points
 * external storage at the public directories, and builds the web screen through
 * TestBackend.webScreen rather than through Splash. Runtime permission prompts use request code
 * 303, and answer303 delivers their results the way the system does. The download prompt is
 * answered through the answer helper. The helpers at the end build minimal WebResourceRequest,
 * WebResourceError, FileChooserParams and PermissionRequest objects that return fixed values.
 */
package app.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.download.listener.FileNameGuesser;
import app.download.listener.WebDownloadListener;
import app.webview.SwingChromeClient;
import app.webview.url.UrlHandler;

import backend.BackendServer;

import com.appbase.lib.ui.control.webview.js.JsBridge;
import com.sun.net.httpserver.HttpServer;
import com.syrorex.webapp.activity.WebActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web view layer as WebActivity wires it: its clients, permissions, file upload and downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebLayerTest {
	/**
	 * This is a page on the app's own host, so it is treated as the app's site in the permission
	 * and bookmark checks.
	 */
	static final String PAGE = "https://m.example.com/shop";
	BackendServer server;
	WebActivity web;
	WebView view;
	/**
	 * The application's shadow, used to grant or deny runtime permissions between steps.
	 */
	ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		TestBackend.grantPermissions();
		// as on a device, the public directories lie under external storage (the file provider's root)
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
		app = shadowOf(RuntimeEnvironment.getApplication());
		// The intent is null, so the screen opens on its stored home URL rather than on a link.
		web = TestBackend.webScreen(server, null);
		view = web.mainWebView;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Web client: http(s) stays, tel: goes out; page start updates the bookmark state; a main-frame error shows the error page. */
	@Test
	public void webClientRoutesLinksAndShowsErrorPage() {
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());   // no plain HTTP in an HTTPS page
		WebViewClient client = shadowOf(view).getWebViewClient();
		// false means the web view loads the URL itself; true means the app handled it, in this
		// case by starting an activity with the tel: URI as its data.
		assertFalse(client.shouldOverrideUrlLoading(view, PAGE));
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:0101234"));
		assertEquals("tel:0101234", shadowOf(web).getNextStartedActivity().getDataString());

		// The bookmark store keeps parallel JSON arrays of links, titles and favicon hosts under
		// the "PREFERENCES_NAME" file.
		web.getSharedPreferences("PREFERENCES_NAME", Activity.MODE_PRIVATE).edit().putString("links", "[\"" + PAGE + "\"]")
				.putString("title", "[\"Shop\"]").putString("webhost", "[\"m.example.com/favicon.ico\"]").commit();
		view.loadUrl(PAGE);
		// onPageStarted finds PAGE among the stored links and sets the bookmark state.
		client.onPageStarted(view, PAGE, null);
		assertTrue(web.bookmarked);

		// An error on a subresource such as a script is ignored: the error layout stays hidden.
		client.onReceivedError(view, request(PAGE + "/ad.js", false), error("net::ERR_FAILED"));
		assertEquals(View.GONE, web.errorLayout.getVisibility());
		// A main-frame error shows the layout with the error's description and loads about:blank
		// in place of the failed page.
		client.onReceivedError(view, request(PAGE, true), error("net::ERR_NAME_NOT_RESOLVED"));
		assertEquals(View.VISIBLE, web.errorLayout.getVisibility());
		assertEquals("net::ERR_NAME_NOT_RESOLVED", web.errorInfoText.getText().toString());
		assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
		// Reload loads the page that failed, not about:blank, and hides the error layout again.
		web.reloadButton.performClick();
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		assertEquals(View.GONE, web.errorLayout.getVisibility());
	}

	/** UrlHandler: a script URL stays in the view (as about:, data:, file:); an intent: URI opens its target (app schemes: tel: above). */
	@Test
	public void urlHandlerSplitsSchemes() {
		UrlHandler handler = new UrlHandler(web);
		assertFalse(handler.handle(view, "javascript:void(0)"));
		assertNull(shadowOf(web).getNextStartedActivity());
		assertTrue(handler.handle(view, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
		Intent intent = shadowOf(web).getNextStartedActivity();
		assertEquals("zxing://scan/", intent.getDataString());
		assertEquals("com.example.scanner", intent.getPackage());
	}

	/** Chrome client: progress bars, alert and confirm results, a popup opened and closed by the page, fullscreen video. */
	@Test
	public void chromeClientDialogsPopupsAndFullscreen() {
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		// Progress below 100 shows the bar with that value; 100 hides it.
		chrome.onProgressChanged(view, 40);
		assertEquals(40, web.progressBar.getProgress());
		assertEquals(View.VISIBLE, web.progressBar.getVisibility());
		chrome.onProgressChanged(view, 100);
		assertEquals(View.GONE, web.progressBar.getVisibility());

		List<Boolean> confirmed = new ArrayList<>();
		// The JsResult receiver records each result, so the positive button must yield exactly one
		// true.
		chrome.onJsAlert(view, PAGE, "Saved", new JsResult(r -> confirmed.add(r.getResult())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the click posted before the result is checked.
		idle();
		assertEquals(List.of(true), confirmed);
		JsResult confirm = new JsResult(r -> {});
		chrome.onJsConfirm(view, PAGE, "Delete?", confirm);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(confirm).wasCancelled());

		// WebView passes a new window's request as a message whose obj is a WebViewTransport; the
		// client fills it with the popup view and returns true.
		Message open = Message.obtain(new Handler(Looper.getMainLooper()));
		open.obj = view.new WebViewTransport();
		assertTrue(chrome.onCreateWindow(view, false, true, open));
		assertEquals(View.VISIBLE, web.windowContainer.getVisibility());
		assertEquals(web.popupWebView, ((WebView.WebViewTransport) open.obj).getWebView());
		WebChromeClient popupChrome = shadowOf(web.popupWebView).getWebChromeClient();
		// The popup has its own chrome client, which drives its own progress bar.
		popupChrome.onProgressChanged(web.popupWebView, 30);
		assertEquals(View.VISIBLE, web.windowProgressBar.getVisibility());
		// When the page closes the popup, the window container is hidden again.
		popupChrome.onCloseWindow(web.popupWebView);
		assertEquals(View.GONE, web.windowContainer.getVisibility());

		// A one-element array lets the callback lambda record that fullscreen was left.
		boolean[] left = {false};
		chrome.onShowCustomView(new FrameLayout(web), () -> left[0] = true);
		assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Hiding the custom view calls its callback and clears the fullscreen flag set on show.
		chrome.onHideCustomView();
		assertTrue(left[0]);
		assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Camera, microphone and location prompts wait for the 303 result and grant or deny with it; only the app's own site asks. */
	@Test
	public void promptsFollowThePermissionResult() {
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		// With the permissions denied, each prompt must ask the system first.
		app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
		Media denied = new Media();
		chrome.onPermissionRequest(denied);
		assertEquals(303, shadowOf(web).getLastRequestedPermission().requestCode);
		// A denied result turns the pending camera and microphone request into deny.
		answer303(PackageManager.PERMISSION_DENIED);
		assertEquals("deny", denied.outcome);

		List<String> located = new ArrayList<>();
		chrome.onGeolocationPermissionsShowPrompt("https://m.example.com", (origin, allow, retain) -> located.add(origin + " " + allow));
		// The geolocation callback is held until the 303 result arrives.
		assertTrue(located.isEmpty());
		answer303(PackageManager.PERMISSION_GRANTED);
		assertEquals(List.of("https://m.example.com true"), located);
		answer303(PackageManager.PERMISSION_GRANTED); // a later result does not answer it again
		assertEquals(1, located.size());

		// With the permissions already granted, the request is granted at once without asking.
		app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
		Media granted = new Media();
		chrome.onPermissionRequest(granted);
		assertEquals("grant", granted.outcome);

		// The origin differs from the app's host, so the request is denied even though the
		// permissions are granted.
		Media other = new Media() { public Uri getOrigin() { return Uri.parse("https://other.example"); } };
		chrome.onPermissionRequest(other);   // another site gets neither camera, microphone nor location
		assertEquals("deny", other.outcome);
		chrome.onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> located.add(origin + " " + allow));
		// The second entry records the other site's prompt, answered with allow false.
		assertEquals("https://other.example/ false", located.get(1));
	}

	/** File chooser: asks, resumes once granted; picked files reach the page, a cancel hands it none. */
	@Test
	public void fileChooserAsksThenHandsPickedFilesOrNone() {
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		List<Uri[]> received = new ArrayList<>();
		ValueCallback<Uri[]> page = received::add;
		// Denying the camera makes the chooser ask for permission before it opens.
		app.denyPermissions(Manifest.permission.CAMERA);
		chrome.onShowFileChooser(view, page, chooser());
		// Robolectric records the permission request as an ACTION_REQUEST_PERMISSIONS intent
		// started for result.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(web).getNextStartedActivityForResult().intent.getAction());
		app.grantPermissions(Manifest.permission.CAMERA);
		// The grant resumes the pending chooser, which starts for result with request code 2.
		answer303(PackageManager.PERMISSION_GRANTED);
		ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());

		Uri a = Uri.parse("content://media/external/images/1"), b = Uri.parse("content://media/external/images/2");
		Intent picked = new Intent();
		// Two picks come back as ClipData items and reach the page in order as one array.
		ClipData clip = ClipData.newRawUri("", a);
		clip.addItem(new ClipData.Item(b));
		picked.setClipData(clip);
		web.onActivityResult(2, Activity.RESULT_OK, picked);
		assertArrayEquals(new Uri[]{a, b}, received.get(0));

		// The camera is granted by now, so the chooser opens directly, without asking.
		chrome.onShowFileChooser(view, page, chooser());
		assertEquals(2, shadowOf(web).getNextStartedActivityForResult().requestCode);
		// A cancel still answers the page's callback, with null.
		web.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertEquals(2, received.size());
		assertNull(received.get(1));

		app.denyPermissions(Manifest.permission.CAMERA);   // refused: none, and a later grant opens no chooser
		chrome.onShowFileChooser(view, page, chooser());
		// This drains the permission intent so that the later null check sees only new starts.
		shadowOf(web).getNextStartedActivityForResult();
		answer303(PackageManager.PERMISSION_DENIED);
		assertEquals(3, received.size());
		assertNull(received.get(2));
		answer303(PackageManager.PERMISSION_GRANTED);
		assertNull(shadowOf(web).getNextStartedActivityForResult());

		List<Uri> single = new ArrayList<>();   // a single-file callback gets its pick, or none
		SwingChromeClient client = (SwingChromeClient) chrome;
		// Request code 1 answers the single-file callback, which is set again before each result.
		// A result with data gives its URI, and a null intent gives null.
		client.uploadMessage = single::add;
		web.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(a));
		client.uploadMessage = single::add;
		web.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(a, null), single);
	}

	/** Downloads: a blob is saved by the "Android" bridge; another URL asks, yes enqueues with cookie and user agent, No cancels. */
	@Test
	public void downloadsAskThenSave() throws Exception {
		// This mapping lets the shadow MimeTypeMap turn application/pdf into a .pdf extension.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		WebDownloadListener downloads = (WebDownloadListener) shadowOf(view).getDownloadListener();
		// For a blob: URL, the listener loads JavaScript that reads the blob and hands base64 data
		// to the "Android" bridge, with no prompt.
		downloads.onDownloadStart("blob:https://m.example.com/1f2e", "UA/1", null, "application/pdf", 0);
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("Android.getBase64FromBlobData(base64data)"));
		JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("Android");
		// Two blobs with no name save as downloadfile.pdf; because that name is taken, the second
		// becomes downloadfile(1).pdf.
		bridge.getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString("%PDF-1.4".getBytes(), Base64.NO_WRAP));
		bridge.getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString("%PDF-1.7".getBytes(), Base64.NO_WRAP));
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(downloaded("downloadfile.pdf").toPath())));
		assertEquals("%PDF-1.7", new String(Files.readAllBytes(downloaded("downloadfile(1).pdf").toPath())));   // a name of its own

		String url = "https://m.example.com/files?id=7";
		// The cookie stored for the URL must be sent as a request header, because DownloadManager
		// does not share the web view's cookies.
		CookieManager.getInstance().setCookie(url, "sid=42");
		downloads.onDownloadStart(url, "UA/1", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
		assertEquals("You want download report.pdf?", answer(DialogInterface.BUTTON_POSITIVE));
		DownloadManager manager = web.getSystemService(DownloadManager.class);
		List<Pair<String, String>> headers = shadowOf(shadowOf(manager).getRequest(0)).getRequestHeaders();
		assertTrue(headers.contains(Pair.create("Cookie", "sid=42")));
		assertTrue(headers.contains(Pair.create("User-Agent", "UA/1")));

		downloads.onDownloadStart(url, "UA/1", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// No after the prompt enqueues nothing, so the count stays at the first request.
		assertEquals(1, shadowOf(manager).getRequestCount());
		assertEquals("Downloading Cancelled report.pdf", ShadowToast.getTextOfLatestToast());
	}

	/** The built-in downloader writes a file served on 127.0.0.1 under Downloads and reports it finished, also a small one sent without a length. */
	@Test
	public void builtInDownloaderWritesServedFile() throws Exception {
		byte[] body = new byte[3000];
		// The bytes follow i mod 256, so any shift or loss in the copy fails the array comparison.
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		files.createContext("/files/", exchange -> {
			boolean small = exchange.getRequestURI().getPath().endsWith(".txt");
			exchange.sendResponseHeaders(200, small ? 0 : body.length);   // 0: chunked, no length
			try (OutputStream os = exchange.getResponseBody()) { os.write(body, 0, small ? 30 : body.length); }
		});
		files.start();
		try {
			WebDownloadListener downloads = (WebDownloadListener) shadowOf(view).getDownloadListener();
			// This switches from DownloadManager to the app's own HTTP copy, which writes into
			// Downloads.
			downloads.useBuiltInDownloader = true;
			String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/song.mp3";
			downloads.onDownloadStart(url, "UA/1", null, "audio/mpeg", body.length);
			answer(DialogInterface.BUTTON_POSITIVE);
			// The copy runs off the main thread, so the test polls until a toast starting with
			// "Download " appears.
			TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download "));
			assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
			assertArrayEquals(body, Files.readAllBytes(downloaded("song.mp3").toPath()));

			// The latest toast already reads "Download finished", so the second wait counts toasts
			// instead.
			int toasts = ShadowToast.shownToastCount();
			// A length of -1 means the size is unknown; all 30 chunked bytes must still be
			// written.
			downloads.onDownloadStart(url.replace("song.mp3", "notes.txt"), "UA/1", null, "text/plain", -1);
			answer(DialogInterface.BUTTON_POSITIVE);
			TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
			assertEquals(30, downloaded("notes.txt").length());
		} finally {
			files.stop(0);
		}
	}

	/** FileNameGuesser: Content-Disposition first (no directories), then the URL, then an extension from the MIME type. */
	@Test
	public void fileNameGuesserRules() {
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		// Path parts in the Content-Disposition name are dropped, leaving report.pdf.
		assertEquals("report.pdf", FileNameGuesser.guessFileName("https://h/x", "attachment; filename=\"../../report.pdf\"", null));
		// "inline" names nothing, so the URL's last segment is used without its query, and its
		// extension is replaced by pdf from the MIME type.
		assertEquals("photo.pdf", FileNameGuesser.guessFileName("https://h/d/photo.txt?v=1", "inline", "application/pdf"));
		// Without a MIME type, a name with several dots is kept whole.
		assertEquals("a.tar.gz", FileNameGuesser.guessFileName("https://h/a.tar.gz", null, null));
		// A URL ending in a slash gives no name, so downloadfile is used with the MIME type's
		// extension.
		assertEquals("downloadfile.pdf", FileNameGuesser.guessFileName("https://h/d/", null, "application/pdf"));
		// An unmapped text type gives .txt, text/html gives .html, and any other unmapped type
		// gives .bin.
		assertEquals("notes.txt", FileNameGuesser.guessFileName("https://h/notes", null, "text/x-unknown"));
		assertEquals("page.html", FileNameGuesser.guessFileName("https://h/page", null, "text/html"));
		assertEquals("data.bin", FileNameGuesser.guessFileName("https://h/data", null, "application/x-unknown"));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers the user's answer to the 303 request as the system does. */
	void answer303(int result) {
		// The permission names are copied from the last request, so the result goes to whatever
		// was asked last; the result array holds one entry.
		shadowOf(web).internalCallDispatchActivityResult("@android:requestPermissions:", 303, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(web).getLastRequestedPermission().requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
	}

	/** Clicks the button of the download prompt and returns the prompt's message. */
	static String answer(int button) {
		// The download prompt is an androidx dialog, unlike the platform AlertDialog used for page
		// alerts.
		androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The message is read before the click, while the dialog is still showing.
		String message = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
		ask.getButton(button).performClick();
		idle();
		return message;
	}

	/**
	 * With the storage root set in setUp, this is the Downloads directory that both downloaders
	 * write to.
	 */
	static File downloaded(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
	}

	/**
	 * Only the multiple-select mode and the image accept type carry values; the rest return false
	 * or null.
	 */
	static WebChromeClient.FileChooserParams chooser() {
		return new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN_MULTIPLE; }
			public String[] getAcceptTypes() { return new String[]{"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
	}

	/**
	 * Only the URL and the main-frame flag vary, and these are what the web client checks before
	 * showing its error page.
	 */
	static WebResourceRequest request(String url, boolean mainFrame) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Map.of(); }
		};
	}

	static WebResourceError error(String description) {
		return new WebResourceError() {
			// The code is fixed; the description is the text the error page shows.
			public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return description; }
		};
	}

	/** A page's camera and microphone request, answered once as Chromium allows. */
	static class Media extends PermissionRequest {
		/**
		 * outcome appends instead of replacing, so a second answer would show up as "grantgrant"
		 * or "denydeny".
		 */
		String outcome = "";
		public Uri getOrigin() { return Uri.parse("https://m.example.com"); }
		public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
		public void grant(String[] resources) { outcome += "grant"; }
		public void deny() { outcome += "deny"; }
	}
}

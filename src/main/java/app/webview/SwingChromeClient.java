/*
 * Customises a WebView's browser-side behaviour: console logging, native alert and confirm
 * dialogs, popup windows, fullscreen video and file uploads. Location, camera and microphone are
 * given only to origins that SwingWebView.isAppUrl accepts. When an Android permission is missing
 * it is requested with code 303, and what must be answered later is parked in the static
 * pendingPermission or pendingCallback, which this class sets but never reads. Fullscreen video
 * lives in a black container that onShowCustomView adds to the window's decor view and
 * onHideCustomView removes, with isFullscreen guarding the teardown. File uploads keep the page's
 * callback in uploadMessageArray and start a chooser with request code 2, registering this client
 * on host for the result.
 */
package app.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.R;

import com.appbase.lib.ui.control.webview.WebViewCallbacks;
import com.appbase.lib.ui.control.webview.WebViewControl;
import com.appbase.lib.ui.control.webview.chrome.ChromeEventListener;
import com.syrorex.lib.ui.control.webview.SwingWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SwingChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/**
	 * Static, so shared by every instance: a later file chooser request replaces an earlier one
	 * still waiting for permission.
	 */
	public static PermissionCallback pendingCallback;
	/**
	 * Holds either a map with type "location", origin and the geolocation callback, or the camera
	 * or microphone PermissionRequest, whichever asked last.
	 */
	public static Object pendingPermission;
	public Activity activity;
	public WebViewControl host;
	public ChromeEventListener listener;
	/**
	 * True only between onShowCustomView taking a FrameLayout and onHideCustomView; a hide without
	 * a matching show does nothing.
	 */
	public boolean isFullscreen;
	public FullscreenListener fullscreenListener;
	public WebChromeClient.CustomViewCallback customViewCallback;
	public FrameLayout customView;
	public FullscreenContainer fullscreenContainer;
	/**
	 * Shared by the container and the custom view so both fill their parent.
	 */
	public static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// The fullscreen VideoView has finished, so fullscreen is left.
		onHideCustomView();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message)
	{
		String msg = "Console: " + message.message() + " " + message.sourceId() + ":" + message.lineNumber();
		switch (message.messageLevel()) {
			case TIP : Log.v("browser", msg); break;
			case LOG : Log.i("browser", msg); break;
			case WARNING : Log.w("browser", msg); break;
			case ERROR : Log.e("browser", msg); break;
			case DEBUG : Log.d("browser", msg); break;
		}
		// Returning true marks the message as handled, so WebView adds no log entry of its own.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning false lets MediaPlayer call onCompletion after an error, so a failed video
		// also leaves fullscreen.
		return false;
	}

	@Override
    public void onCloseWindow(WebView view) {
        // Uses the host's activity, not this.activity; without WebViewCallbacks the close is
        // ignored.
        Activity activity = this.host.activity;
        if (activity != null && activity instanceof WebViewCallbacks) {
            ((WebViewCallbacks) activity).closeSubWebView();
        }
    }

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
	{
		super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
	{
		String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

		if (!SwingWebView.isAppUrl(activity, origin))
		{
			callback.invoke(origin, false, false); // only the app's own site may locate the device
		}
		else if (!hasPermissions(activity, perms))
		{
			// The callback is kept so the answer can be given after the user responds to the
			// system dialog.
			HashMap<String, Object> data = new HashMap<>();
			data.put("type", "location");
			data.put("origin", origin);
			data.put("callback", callback);
			pendingPermission = data;
			// Code 303 is shared with the camera, microphone and file chooser requests.
			ActivityCompat.requestPermissions( activity, perms, 303);
		}
		else
		{
			// The final false asks WebView not to remember the grant, so the page is asked again
			// next time.
			callback.invoke(origin, true, false);
		}

		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		// Not cancelable, so OK is the only way out and result.confirm always runs. Returning true
		// keeps WebView from showing its own dialog.
		new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
	{
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		Context context = view.getContext();
		// Yes confirms and No cancels; with back and outside taps disabled, one of them always
		// resolves result.
		final AlertDialog dialog = new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle)
				.setTitle(context.getString(R.string.alert))
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				})
				.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						result.cancel();
					}
				})
				.setCancelable(false)
				.create();

		dialog.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
	{
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        String[] permissions;
        if (!SwingWebView.isAppUrl(activity, request.getOrigin().toString())) {
            request.deny(); // only the app's own site may use the camera and microphone
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The first video or audio resource found decides the answer. Example: resources
			// listed as audio then video hit the audio case and grant only the microphone.
			for (String permission : request.getResources())
			{
				switch (permission)
				{
					case "android.webkit.resource.VIDEO_CAPTURE":
						List<String> permStringVideo = new ArrayList<>();
						permStringVideo.add(Manifest.permission.CAMERA);
						permStringVideo.add(Manifest.permission.RECORD_AUDIO);

						permissions = permStringVideo.toArray(new String[0]);
						if (hasPermissions(host.getActivity(), permissions))
						{
							// Grants every requested resource at once.
							request.grant(request.getResources());
						}
						else
						{
							ActivityCompat.requestPermissions(host.getActivity(), permissions, 303);
							// Kept so the request can be answered once the user responds to the
							// system dialog.
							pendingPermission = request;
						}
						return; // one answer covers the microphone too: a request may be answered only once

					case "android.webkit.resource.AUDIO_CAPTURE":
						List<String> permStringAudio = new ArrayList<>();
						permStringAudio.add(Manifest.permission.RECORD_AUDIO);
						permissions = permStringAudio.toArray(new String[0]);
						if (hasPermissions(host.getActivity(), permissions))
						{
							request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
						}
						else
						{
							ActivityCompat.requestPermissions(host.getActivity(), permissions, 303);
							pendingPermission = request;
						}
						return; // answered: the microphone alone
				}
			}
		}
    }

	@Override
	public void onPermissionRequestCanceled(PermissionRequest request) {

		// Only logs; pendingPermission is left as it is.
		System.out.println("onPermissionRequestCanceled");
	}

	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		// When a listener is set, it takes progress updates in place of the default handling;
		// titles below work the same way.
		if (listener != null) {
			listener.onProgressChanged(view, progress);
		} else {
			super.onProgressChanged(view, progress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		if (listener != null) {
			listener.onReceivedTitle(view, title);
		} else {
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback)
	{
		WebView webView = this.host.getCurrentWebView();
		// Only FrameLayout custom views enter fullscreen; any other view is ignored and its
		// callback is not kept.
		if (view instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) view;
			// Taken before the view is moved into the container.
			View focusedChild = frameLayout.getFocusedChild();
			this.isFullscreen = true;
			this.customView = frameLayout;
			this.customViewCallback = callback;
			FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
			this.fullscreenContainer = new FullscreenContainer(this.activity);
			this.fullscreenContainer.addView(this.customView, fullScreenParams);
			// The container covers the whole window above the activity's content.
			decorView.addView(this.fullscreenContainer, fullScreenParams);
			// A native VideoView reports prepare, completion and error to this client, and
			// completion or error ends fullscreen.
			if (focusedChild instanceof VideoView) {
				VideoView videoView = (VideoView) focusedChild;
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
			} else if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
				// For a SurfaceView, the page's first video element gets an ended listener
				// injected, but only when JavaScript is on.
				if (focusedChild instanceof SurfaceView) {
					// reports the end of an HTML5 video to the page's video bridge
					String code = "javascript:var _ytrp_html5_video_last;";
					code += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
					// The _ytrp_html5_video_last check keeps the listener from being added twice
					// to the same element.
					code += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
					code += "_ytrp_html5_video_last = _ytrp_html5_video;";
					code += "function _ytrp_html5_video_ended() {";
					code += "_VideoEnabledWebView.notifyVideoEnd();";
					code += "}";
					code += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
					code += "}";
					webView.loadUrl(code);
				}
			}
			FullscreenListener fullscreenListener = this.fullscreenListener;
			if (fullscreenListener != null) {
				fullscreenListener.onFullscreenChanged(true);
			}
		}

	}
@Override
public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
{
	// requestedOrientation is not used; the view is shown the same way as without it.
	onShowCustomView(view, callback);
}
	@Override
	public boolean onShowFileChooser(
			WebView mWebView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams)
	{
		String mimeType = "*/*";
		Log.d("MainActivity", "5.0+");
		String acceptType = null;

		// A callback left from an earlier chooser is answered with null first, since WebView
		// expects every callback to receive a value.
		if(uploadMessageArray != null){
			uploadMessageArray.onReceiveValue(null);
			uploadMessageArray = null;

		}
		uploadMessageArray = filePathCallback;

		boolean allowMultiple = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE){
			allowMultiple = true;
		}
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || fileChooserParams.getAcceptTypes().length <= 0
					|| (fileChooserParams.getAcceptTypes()[0].trim().length() == 0) && (fileChooserParams.getAcceptTypes().length == 1))
			{
				acceptType = "*/*";
			}
			if ((acceptType == null) || (acceptType.trim().length() != 0)) {
				mimeType = acceptType;
			}
		}
		catch ( Exception exc )
		{
			// ignored
		}

		List<String> permissions = new ArrayList<>();

		final String permission;
		// From API 33, media access is split into audio, video and image permissions; older
		// devices ask for external storage read and write. Camera is requested in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
			permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
			permission = Manifest.permission.READ_MEDIA_IMAGES;
		} else {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		}

		permissions.add(permission);
		permissions.add(Manifest.permission.CAMERA);


		String[] perms = permissions.toArray(new String[permissions.size()]);

		// If any permission is missing, the chooser waits, and pendingCallback carries the values
		// worked out now.
		if (!hasPermissions(activity, perms))
		{
			ActivityCompat.requestPermissions( activity, perms, 303);
			final boolean multiple = allowMultiple;
			final String type = mimeType;
			pendingCallback = new PermissionCallback() {
				public void grantPermission(int[] grantResults) {
					// Opens the chooser whatever grantResults holds.
					launchFileChooser(false, multiple, type, fileChooserParams.getAcceptTypes());
				}
				public void denyPermission() {
					// Denial answers the page with no files.
					uploadMessageArray.onReceiveValue(null);
					uploadMessageArray = null;
				}
			};
		}
		else {
			launchFileChooser(false, allowMultiple, mimeType, fileChooserParams.getAcceptTypes());
		}

		// Returning true means this client owns filePathCallback and must answer it.
		return true;
	}

	@Override
	public void onHideCustomView()
	{
		this.host.getCurrentWebView();

		if (isFullscreen == true)
		{
			// Hide fullscreen container, restore webview
			FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
			// Removing the container takes the custom view out with it.
			decor.removeView(fullscreenContainer);
			fullscreenContainer = null;
			// The hidden notification is skipped for callbacks whose class name contains
			// ".chromium.".
			if (this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
				this.customViewCallback.onCustomViewHidden();
			}

			// Reset video related variables
			isFullscreen = false;
			customView = null;
			customViewCallback = null;

			if (fullscreenListener != null)
			{
				fullscreenListener.onFullscreenChanged(false);
			}
		}
	}

	public SwingChromeClient(Activity activity, WebViewControl host, ChromeEventListener listener)
	{
		super();
		this.activity = activity;
		this.host = host;
		this.listener = listener;
	}

	public SwingChromeClient(WebViewControl host, ChromeEventListener listener)
	{
		super();
		// Takes the activity from host.
		this.activity = host.getActivity();
		this.host = host;
		this.listener = listener;
	}

	public interface FullscreenListener
	{
		void onFullscreenChanged(boolean fullscreen);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{

	}

	/**
	 * Outcome of the permission request made for a waiting file chooser.
	 */
	public interface PermissionCallback
	{
		void grantPermission(int[] grantResults);
		void denyPermission();
	}

	/**
	 * A black layer behind the fullscreen video. onTouchEvent returning true consumes touches that
	 * reach it, so views underneath do not get them.
	 */
	public static class FullscreenContainer extends FrameLayout
	{

		public FullscreenContainer(Context context) {
			super(context);
			this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	/**
	 * Callback of the page's open file chooser; it is set back to null wherever this class answers
	 * it with null.
	 */
	public ValueCallback<Uri[]> uploadMessageArray;
	public ValueCallback<Uri> uploadMessage;

	/**
	 * Files go to the app-specific Pictures directory under a name stamped to the second. The
	 * content URI comes from the FileProvider whose authority is the package name plus
	 * ".fileprovider".
	 */
	public final Uri createImageUri() {
		@SuppressLint("SimpleDateFormat")
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String fileName = "img_" + timeStamp + "_.jpeg";

		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File imagePath = new File(dir, fileName);
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imagePath);

	}
	public final Uri createVideoUri() {
		@SuppressLint("SimpleDateFormat")
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String fileName = "video_" + timeStamp + "_.mp4";
		// Unlike the image, the video goes to the shared public Pictures directory.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File videoPath = new File(dir, fileName);
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", videoPath);
	}

	/**
	 * A null context, a null permission array or an empty array counts as granted; otherwise the
	 * result is false at the first permission not granted.
	 */
	public boolean hasPermissions(@Nullable Context context, @Nullable String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}


	public final void launchFileChooser(boolean isCapture, boolean allowMultiple, String type, String[] acceptTypes)
	{
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Cleared first so URIs from an earlier chooser cannot linger if creating the new ones
		// throws.
		host.setCameraImageUri(null);
		host.setVideoCaptureImageUri(null);
		try {
			Uri outPutFileUri = createImageUri();
			// Recorded on host so the captured photo or video can be found when the result comes
			// back.
			host.setCameraImageUri(outPutFileUri);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);

			Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			Uri outVideoOutputFileUri = createVideoUri();
			host.setVideoCaptureImageUri(outVideoOutputFileUri);
			intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, outVideoOutputFileUri);

			if (!isCapture) {
				Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);

				if (type == null && acceptTypes != null && acceptTypes.length > 0) {
					fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
					type = acceptTypes[0];
				} else if (type == null ||"".equals(type)) {
					type = "*/*";
				}
				fileIntent.setType(type);
				fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
				fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
				String choose_an_action = host.getActivity().getString(R.string.choose_an_action);
				Intent chooserIntent;
				// From API 22 the chooser gets an IntentSender from this immutable broadcast
				// PendingIntent, which the system fires when a target is chosen.
				Intent test = new Intent(activity, SwingChromeClient.class);
				test.putExtra("test","test");
				PendingIntent sender = PendingIntent.getBroadcast(activity,0, test,PendingIntent.FLAG_IMMUTABLE);
				if (Build.VERSION.SDK_INT >= 22) {
					chooserIntent = Intent.createChooser(fileIntent, choose_an_action, sender.getIntentSender());
				} else {
					chooserIntent = Intent.createChooser(fileIntent, choose_an_action);
				}
				// Camera and video capture are offered next to the document picker.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{
						intentCamera,
						intentVideo
				});
				// Request code 2 covers the result of either launch.
				host.getActivity().startActivityForResult(chooserIntent, 2);
			}else{
				host.getActivity().startActivityForResult(intentCamera, 2);
			}
			// Lets host route the activity result back to this client.
			host.setCurrentWebChromeClientForResult(this);
		}catch (Exception e){
			// Any failure, such as a URI that cannot be created, ends up here.
			System.out.println(e);
			if (uploadMessageArray != null) { // no chooser: the page's file input gets no files
				uploadMessageArray.onReceiveValue(null);
				uploadMessageArray = null;
			}
		}
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		return super.getDefaultVideoPoster();
	}

	@SuppressLint("WebViewApiAvailability")
	@Override
	public View getVideoLoadingProgressView() {
		return super.getVideoLoadingProgressView();
	}

	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		super.getVisitedHistory(callback);
	}


	@Override
	public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
	{
		boolean isSubWebView = view instanceof SwingWebView && ((SwingWebView)view).isSubWebView;
		// A dialog-style window opened from a sub web view is refused with a message; false tells
		// WebView that no window was created.
		if (dialog && activity != null && isSubWebView) {
			new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
					.setTitle(R.string.too_many_subwindows_dialog_title)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setMessage(R.string.too_many_subwindows_dialog_message)
					.setPositiveButton(R.string.confirm, null)
					.show();
			return false;
		}

		// With a user gesture the opener view is passed on; otherwise the popup is created with
		// null in its place.
		if ( userGesture ) {
			Activity activity = host.activity;
			if (activity != null && activity instanceof WebViewCallbacks) {
				((WebViewCallbacks) activity).createPopupWindow(view, dialog, resultMsg);
			}
		} else {
			Activity activity = host.activity;
			if (activity != null && activity instanceof WebViewCallbacks) {
				((WebViewCallbacks) activity).createPopupWindow(null, dialog, resultMsg);
			}
		}
        return true;
    }
}

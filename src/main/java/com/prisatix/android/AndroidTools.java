package com.prisatix.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Android helpers for assets, bitmaps, intents, dialogs and the network state. Not to be
 * instantiated.
 */
public final class AndroidTools {
	protected static final String TAG = "AndroidTools";

	private AndroidTools() {}

	public static void addSpacer(Context context, ViewGroup viewGroup, int height) {
		View spacer = new View(context);
		// Full width, with the height in pixels, as LayoutParams expect.
		spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		viewGroup.addView(spacer);
	}

	/**
	 * Like fileToString, but a null path gives null.
	 */
	public static String fileAssetToString(AssetManager assetManager, String path) {
		return path == null ? null : fileToString(assetManager, path);
	}

	/**
	 * Reads an asset as UTF-8 text; null when it can't be read.
	 */
	public static String fileToString(AssetManager assetManager, String path) {
		try {
			InputStream in = assetManager.open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				// Stops at the end of the stream, where read gives -1.
				while ((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
				// The bytes are decoded once at the end, so UTF-8 characters split across two
				// reads stay whole.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Throwable e) {
			Log.e(TAG + ".fileToString", "Can't read " + path, e);
			return null;
		}
	}

	public static Button getButton(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	public static Button getButton(Context context, int textColor, String text, View.OnClickListener listener) {
		Button button = getButton(context, text, listener);
		button.setTextColor(textColor);
		return button;
	}

	/**
	 * Decodes an image asset, halving it until it fits the given size; null when it can't be read.
	 */
	public static Bitmap getDownscaledBitmap(AssetManager assetManager, String path, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass: reads only the size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = assetManager.open(path);
			BitmapFactory.decodeStream(in, null, options);
			// Opened again below, because the first decode used up this stream.
			in.close();

			int sampleSize = 1;
			// Halves until both sides fit. For 1000x600 into 300x300: at 2, 500 is too wide; at 4,
			// 250x150 fits, so sampleSize is 4.
			while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight)
				sampleSize *= 2;

			// Fresh options, so inJustDecodeBounds is off and the pixels are decoded.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = assetManager.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Throwable e) {
			// Any failure, including a missing asset or lack of memory, gives null.
			return null;
		}
	}

	/**
	 * Extras travel as strings; a missing or unreadable value gives the default.
	 */
	public static int getExtraFromIntent(Intent intent, String key, int defaultValue) {
		try {
			// parseInt(null) throws as well, so a missing extra or a null intent also gives the
			// default.
			return Integer.parseInt(intent.getStringExtra(key));
		} catch (Throwable e) {
			return defaultValue;
		}
	}

	public static String getExtraFromIntent(Intent intent, String key, String defaultValue) {
		// A null intent gives the default here too.
		String value = intent != null ? intent.getStringExtra(key) : null;
		return value != null ? value : defaultValue;
	}

	/**
	 * Returns the path of the first of the files that exists in the directory, or null.
	 */
	public static String getFirstExistingFileOrNull(AssetManager assetManager, String directory, String... fileNames) {
		for (String fileName : fileNames) {
			// Names are tried in the order given, and the first hit wins.
			String path = Tools.appendPath(directory, fileName);
			if (isFile(assetManager, path))
				return path;
		}
		return null;
	}

	/**
	 * Returns the path of the file in the first of the directories that holds it, or null.
	 */
	public static String getFirstExistingPathOrNull(AssetManager assetManager, String fileName, String... directories) {
		for (String directory : directories) {
			String path = Tools.appendPath(directory, fileName);
			// Directories are tried in the order given, and the first hit wins.
			if (isFile(assetManager, path))
				return path;
		}
		return null;
	}

	/**
	 * Html image getter that reads the image source as an asset path, downscaled to the given size.
	 */
	public static Html.ImageGetter getImageGetter(final AssetManager assetManager, final int maxWidth, final int maxHeight) {
		return new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Bitmap bitmap = getDownscaledBitmap(assetManager, source, maxWidth, maxHeight);
				// With null, Html shows its own placeholder for the image.
				if (bitmap == null)
					return null;
				Drawable drawable = new BitmapDrawable(bitmap);
				// Html needs the bounds set; without them the image takes no space.
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				return drawable;
			}
		};
	}

	public static boolean hasInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network gives false.
		NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * True for an asset file that can be opened; folders and missing paths give false.
	 */
	public static boolean isFile(AssetManager assetManager, String path) {
		try {
			assetManager.open(path).close();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static void showAlertDialog(Context context, String title, String text) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(Text.get("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		} catch (Throwable e) {
			Log.e(TAG + ".showAlertDialog", e.getMessage(), e);
		}
	}

	/**
	 * Shows the dialog with its title and the buttons stacked in a scrolling column.
	 */
	public static void showDialog(Context context, Dialog dialog, String title, List<Button> buttons) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		for (Button button : buttons)
			linearLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		// The scroll view keeps long button lists reachable on small screens.
		scrollView.addView(linearLayout);

		dialog.setTitle(title);
		dialog.setContentView(scrollView);
		dialog.show();
	}

	public static void startActivity(Context context, Class<?> activityClass) {
		startActivity(context, new Intent(context, activityClass));
	}

	/**
	 * Starts the activity with string extras given as key, value, key, value...
	 */
	public static void startActivity(Context context, Class<?> activityClass, String... keysAndValues) {
		Intent intent = new Intent(context, activityClass);
		// An odd count drops the last key, which has no value: ("a", "1", "b") puts only a=1.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		startActivity(context, intent);
	}

	/**
	 * Opens the address (a web or market link) in the app that handles it.
	 */
	public static void startActivity(Context context, String uri) {
		// Uri.parse doesn't check the address. A link that no app handles is logged, not thrown.
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	private static void startActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG + ".startActivity", e.getMessage(), e);
		}
	}
}

/*
 * Shows the assets under "data/<subdirectory>" one item at a time, as a scaled image or as
 * scrollable text, with first, previous, info and next buttons and taps on the content to move
 * between items. Each item may have side files beside it that supply a web link and an info text,
 * looked up with a language suffix first. Text can be read on a background task while a loading
 * dialog is shown. Bookmarks are saved as preferences and reopen the browser at a subdirectory,
 * item and scroll offset. An options dialog built from the current state offers bookmarks, reading
 * aloud, settings, wallpaper and link actions.
 */
package com.prisatix.android.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.prisatix.android.AbstractAdLayout;
import com.prisatix.android.AbstractBasicActivity;
import com.prisatix.android.AbstractOptionsDialog;
import com.prisatix.android.AndroidTools;
import com.prisatix.android.BackButtonTextActivity;
import com.prisatix.android.Button;
import com.prisatix.android.Program;
import com.prisatix.android.ScrollTextView;
import com.prisatix.android.SettingsActivity;
import com.prisatix.android.Tools;
import com.prisatix.android.VoiceOutput;

import java.util.HashMap;
import java.util.Vector;

/**
 * _currentItem indexes _itemFileNames, and _contentType records which of the two content views is
 * visible; setItem keeps both in step.
 */
public class BrowserLayout extends AbstractAdLayout {
	/**
	 * setContentType stores only IMAGE, TEXT or NONE; any other value is stored as NONE.
	 */
	protected enum ContentType { NONE, IMAGE, TEXT, HTML };

	public static final String DEFAULT_SUBDIRECTORY = "";

	protected static final String DATA_ROOT = "data";
	public static final String IMAGE_ROOT = "images";
	/**
	 * A side file is named as the item name, a dot, this marker and optionally "[language]", for
	 * example "poem.txt.[infotext][de]".
	 */
	protected static final String INFO_FILE_EXTENSION = "[infotext]";
	protected static final String LINK_FILE_EXTENSION = "[weblink]";

	protected static final String TAG = "ExtendedVerticalScrollView";

	/**
	 * Static, so the choice applies to every instance; when true, setItem reads text items on
	 * AsyncTaskReadText instead of on the calling thread.
	 */
	protected static boolean s_loadTextInBackground = true;

	private boolean _buttonsInitialized = false;
	protected boolean _hasInternalBookmark = false;
	protected boolean _showButtons = true;
	protected boolean _isLongClick = false;
	protected boolean _isGoingToNext = true;
	/**
	 * Passed with _lineNumberReplacement to Tools.replaceLeadingLineNumbersWhichAreMultiplesOf
	 * whenever text is read.
	 */
	protected int _lineNumberMultiple = 0;
	protected int _numberOfItems = 0;
	protected int _currentItem = 0;
	/**
	 * Pending scroll offset for the next text shown; displayText applies it once and then resets
	 * it to 0, so later items open at their start.
	 */
	protected int _currentTextOffset = 0;
	protected String _subdirectory = DEFAULT_SUBDIRECTORY;
	protected String _lineNumberReplacement = "";
	protected String _info = null;
	protected String _link = null;
	protected Button _buttonFirst = null;
	protected Button _buttonPrevious = null;
	protected Button _buttonInfo = null;
	protected Button _buttonNext = null;
	protected String[] _itemFileNames = null;
	protected String[] _itemsAndDirectories = null;
	protected Html.ImageGetter _imageGetter = null;
	protected ImageView _imageView = null;
	protected ScrollTextView _textView = null;
	protected Bitmap _bitmapDisplayed = null;
	protected Bitmap _bitmapWallpaper = null;
	protected ContentType _contentType = ContentType.NONE;
	protected AlertDialog _alertDialogLoading = null;
	/**
	 * Read by getRealItemIndex, where a name not present gives index 0.
	 */
	protected HashMap<String, Integer> _realIndexes = new HashMap<String, Integer>();
	protected Bundle _savedInstanceState = null;

	private Options _options = null;
	protected VoiceOutput _voiceOutput = null;

	public BrowserLayout(Activity activity, String subdirectory, int currentItem, int currentTextOffset, Bundle savedInstanceState) {
		super(activity);
		
		// The cast requires the hosting activity to be an AbstractBasicActivity; any other
		// activity throws ClassCastException here.
		_voiceOutput = ((AbstractBasicActivity)_activity).getVoiceOutput();

		_subdirectory = subdirectory;
		_currentItem = currentItem;
		_currentTextOffset = currentTextOffset;
		_savedInstanceState = savedInstanceState;

		_options = new Options(_activity, Text.get("Options"));

	    // Runs last because it reads _subdirectory, _currentItem and _savedInstanceState, which
	    // must already be set.
	    initializeContent();
	}

	/**
	 * Lists the names under "data/<subdirectory>", leaving out info and link side files. With
	 * includeSubdirectoriesInList false, only files are kept. When the listing fails, an alert is
	 * shown and an empty list is returned.
	 */
	public static String[] getItemNames(Context context, AssetManager assetManager, String subdirectory, boolean includeSubdirectoriesInList) {
		String[] result = null;
		String path = null;

		// Any failure here, from building the path or from listing, leaves result null so the next
		// block can report it.
		try {
			path = Tools.appendPath(DATA_ROOT, subdirectory);
			result = assetManager.list(path);
		}
		catch (Throwable ex) { result = null; }

		try {
			// A null listing becomes an alert plus an empty array, so callers always see an array
			// unless filtering throws.
			if (result == null) {
				AndroidTools.showAlertDialog(context, "MISSING DATA", "Can't read item names!");
				result = new String[0];
			}

			Vector<String> indexedNames = new Vector<String>();

			for (String itemName : result) {
				// Side files are dropped so they never become browsable items.
				if (!hasLinkFileOrInfoFileExtension(itemName)) {
					String itemPath = Tools.appendPath(path, itemName);

					// With includeSubdirectoriesInList false, the isFile check removes
					// subdirectory entries and keeps only files.
					if (includeSubdirectoriesInList || AndroidTools.isFile(assetManager, itemPath))
						indexedNames.add(itemName);
				}
			}

			result = new String[indexedNames.size()];
			result = indexedNames.toArray(result);
		}
		catch (Throwable ex) { Log.e(TAG, ex.getMessage(), ex); }

		return result;
	}

	/**
	 * Returns true:
	 * 	<code>name.[infotext]</code>
	 * 	<code>name.[infotext][language]</code>
	 * 	<code>name.[weblink]</code>
	 * 	<code>name.[weblink][language]</code>
	 * @return boolean
	 */
	public static boolean hasLinkFileOrInfoFileExtension(String text) {
		// && binds tighter than ||, so each bracketed form needs both the ".[marker][" part and a
		// closing "]"; "a.txt.[weblink]" and "a.txt.[weblink][fr]" match, "a.txt" does not.
		return
			text.endsWith("." + INFO_FILE_EXTENSION) ||
			text.contains("." + INFO_FILE_EXTENSION + "[") && text.endsWith("]") ||
			text.endsWith("." + LINK_FILE_EXTENSION) ||
			text.contains("." + LINK_FILE_EXTENSION + "[") && text.endsWith("]");
	}

	public static void setLoadTextInBackground(boolean loadTextInBackground) {
		s_loadTextInBackground = loadTextInBackground;
	}

	protected static String readAndDecodeText(AssetManager assetManager, String path, int lineNumberMultiple, String lineNumberReplacement) {
		// Line-number replacement runs on the raw text before Tools.decodeText, so decoding sees
		// the already replaced lines.
		String result = AndroidTools.fileToString(assetManager, path);

		return Tools.decodeText(Tools.replaceLeadingLineNumbersWhichAreMultiplesOf(result, lineNumberMultiple, lineNumberReplacement));
	}

	public void applySavedSettings() {
		super.applySavedSettings();
	}

	public void showLoadAlertDialog() {
		// Show errors are logged and not rethrown, so a failed dialog never stops the load.
		if (_alertDialogLoading != null) {
			try { _alertDialogLoading.show(); }
			catch (Throwable ex) { Log.e(TAG + ".showLoadAlertDialog", ex.getMessage(), ex); }
		}
	}

	public void dismissLoadAlertDialog() {
		// Dismiss errors are only logged, so onPostExecute always goes on after this call.
		if (_alertDialogLoading != null) {
			try { _alertDialogLoading.dismiss(); }
			catch (Throwable ex) { Log.e(TAG + ".dismissLoadAlertDialog", ex.getMessage(), ex); }
		}
	}

	public void changeSubdirectory(String newSubdirectory) {
		// null is treated as the default subdirectory.
		if (newSubdirectory == null)
			newSubdirectory = DEFAULT_SUBDIRECTORY;

		// The list is rebuilt only when the name differs; setItem is not called here, so callers
		// must show an item afterwards, as setSubdirectoryItemAndOffset does.
		if (newSubdirectory.compareTo(_subdirectory) != 0) {
			_subdirectory = newSubdirectory;
			initializeItems();
		}
	}

	private void initializeContent() {
		// Buttons come first because setItem below enables _buttonInfo and _buttonFirst.
		initializeButtons();

		// One dialog is created here and reused for every background load; it cannot be cancelled
		// by the user, so it stays until dismissLoadAlertDialog runs.
		_alertDialogLoading = new AlertDialog.Builder(_activity).create();
		_alertDialogLoading.setTitle(Text.get("Loading text") + "...");
		_alertDialogLoading.setCancelable(false);

		_hasInternalBookmark = false;
		_numberOfItems = 0;

		_imageView = new ImageView(_activity);
		_imageView.setScaleType(ScaleType.FIT_CENTER);
		_imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Only the image view gets the tap and long-press handlers; the text view keeps its own
		// touch handling.
		setContentTouchingBehavior(_imageView);

		_textView = new ScrollTextView(_activity, _savedInstanceState);
		_textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addViewToContent(_imageView);
		addViewToContent(_textView);

		initializeImageGetter();

		// The item list must exist before setItem, which indexes _itemFileNames, and before
		// setBrowseButtonEnabledStates, which reads its length.
		initializeItems();

		setItem(_currentItem);
		setBrowseButtonEnabledStates();
	}

	private void onConfigurationChanged() {
		if (_textView != null)
			_textView.onConfigurationChanged();

		// Called from setPortraitOrLandscape after the buttons are re-laid out, so ad visibility
		// follows the new orientation.
		setBrowserAdVisibility(_showButtons);
	}

	protected void initializeImageGetter() {
		// Padding is counted twice; for example _minDisplayDimension 720 and padding 16 give
		// images at most 720 - 32 = 688 pixels on each side.
		int textPaddingPixels = Program.getIntPreference(KEY_TEXT_PADDING, DEFAULT_TEXT_PADDING) * 2;
		int maxImageDimension = _minDisplayDimension - textPaddingPixels;

	    _imageGetter = AndroidTools.getImageGetter(_assetManager, maxImageDimension, maxImageDimension);
	}

	public void setTextColor(int textColor) {
		super.setTextColor(textColor);

		if (_textView != null)
			_textView.setTextColor(textColor);
	}

	public void setTextSizeFactor(float textSizeFactor) {
		super.setTextSizeFactor(textSizeFactor);

		if (_textView != null)
			_textView.setTextSizeFactor(textSizeFactor);
	}

	public void setTextPadding(int textPadding) {
		super.setTextPadding(textPadding);

		if (_textView != null)
			_textView.setTextPadding(textPadding);

		// The image getter is rebuilt because its maximum image size depends on the padding.
		initializeImageGetter();
	}

	protected void setContentType(ContentType contentType) {
		// Nothing changes when the type is unchanged; otherwise both views are hidden and only the
		// chosen one is shown again.
		if (contentType != _contentType) {
			_textView.setVisibility(View.GONE);
			_imageView.setVisibility(View.GONE);

			switch (contentType) {
				// IMAGE leaves the button visibility as it is, while TEXT and NONE force the
				// buttons visible.
				case IMAGE:
					_imageView.setVisibility(View.VISIBLE);
					_contentType = contentType;
					break;
				case TEXT:
					_textView.setVisibility(View.VISIBLE);
					_contentType = contentType;

					setButtonsVisibility(true);
					break;
				default:
					_contentType = ContentType.NONE;

					setButtonsVisibility(true);
					break;
			}
		}
	}

	public void setContentTouchingBehavior(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return contentViewTouch(view, event);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				contentViewClick(view);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return contentViewLongClick(view);
			}
		});
	}

	public boolean contentViewTouch(View view, MotionEvent event) {
		// On ACTION_DOWN the long-click flag is cleared and the tap half is recorded: with a view
		// 800 high, y 300 means next and y 500 means previous.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	_isLongClick = false;
											_isGoingToNext = event.getY() < view.getHeight() / 2;
											break;
		}

		// Returning false lets the click and long-click listeners still receive the gesture.
		return false;
	}

	public void contentViewClick(View view) {
		// A gesture that became a long click does not also navigate.
		if (!_isLongClick) {
			if (_isGoingToNext)	buttonNext();
			else				buttonPrevious();
		}

	}

	public boolean contentViewLongClick(View view) {
		// Returning false leaves the click to be delivered on release, where the flag set here
		// makes contentViewClick ignore it.
		_isLongClick = true;
		toggleButtonsVisibility();

		return false;
	}

	public void toggleButtonsVisibility() {
		setButtonsVisibility(!_showButtons);
	}

	@Override
	public void setButtonsVisibility(boolean visible) {
		super.setButtonsVisibility(visible);

		// Kept so toggleButtonsVisibility and onConfigurationChanged know the current state.
		_showButtons = visible;

		setBrowserAdVisibility(_showButtons);
	}

	private void setBrowserAdVisibility(boolean visible) {
		// Ads are hidden only in landscape with the buttons hidden; forceLayout makes the layout
		// measure again for the change.
		AbstractAdLayout.setAdVisibility(visible || _isPortrait);

		forceLayout();
	}

	/**
	 * Out-of-range indexes wrap, so with 5 items index 5 becomes 0 and -1 becomes 4; reading aloud
	 * is stopped and the previous bitmaps, info and link are cleared before the new item loads.
	 */
	public void setItem(int index) {
		System.gc();

		if (_voiceOutput != null)
			_voiceOutput.stop();

		_currentItem = index;

		_bitmapDisplayed = null;
		_bitmapWallpaper = null;

		_info = null;
		_link = null;

		// With no items nothing is loaded and the views keep their previous content.
		if (_itemFileNames != null && _numberOfItems > 0) {
		    if (_currentItem >= _numberOfItems)
		    	_currentItem = 0;
		    else if (_currentItem < 0)
		    	_currentItem = _numberOfItems - 1;

		    try {
				String language = Tools.getLanguage();
				String languageSuffix = "[" + language + "]";
				String pathDefaultLanguage = Tools.appendPath(DATA_ROOT, _subdirectory);
				// For language "de" the item is looked for in "data-de/<subdirectory>" first and
				// then in "data/<subdirectory>".
				String pathLanguage = Tools.appendPath(DATA_ROOT + "-" + language, _subdirectory);
				String path = AndroidTools.getFirstExistingPathOrNull(_assetManager, _itemFileNames[_currentItem], pathLanguage, pathDefaultLanguage);

				if (path != null && path.length() > 0) {
				    // Images are always read on the calling thread; only text can go to the
				    // background task.
				    if (Tools.hasImageFileExtension(path))
				    	readImage(path);
				    else if (s_loadTextInBackground)
						new AsyncTaskReadText().execute(_assetManager, path, _lineNumberMultiple, _lineNumberReplacement);
				    else
				    	readText(path);

					// Side files are only looked for in the default data folder: for item
					// "poem.txt" and language "de", "poem.txt.[weblink][de]" is tried before
					// "poem.txt.[weblink]".
					String sideFileName = _itemFileNames[_currentItem] + "." + LINK_FILE_EXTENSION;
					String sideFilePath = AndroidTools.getFirstExistingFileOrNull(_assetManager, pathDefaultLanguage, sideFileName + languageSuffix, sideFileName);
					_link = AndroidTools.fileAssetToString(_assetManager, sideFilePath);

					if (_link != null)
						_link = _link.trim();

					sideFileName = _itemFileNames[_currentItem] + "." + INFO_FILE_EXTENSION;
					sideFilePath = AndroidTools.getFirstExistingFileOrNull(_assetManager, pathDefaultLanguage, sideFileName + languageSuffix, sideFileName);
					_info = AndroidTools.fileAssetToString(_assetManager, sideFilePath);

					if (_info != null) {
						// Info text is decoded like item text and trimmed, so whitespace-only info
						// ends up empty and disables the info button below.
						_info = Tools.decodeText(_info);
						_info = _info.trim();
					}
			    }
			}
			catch (Throwable ex) { Log.e("BrowserActivity.setItem(" + index + ")", ex.getMessage(), ex); }
		}

		// The info button needs non-empty info; the first button needs more than one item and a
		// current item other than 0.
		_buttonInfo.setEnabled(_info != null && _info.length() > 0);
		_buttonFirst.setEnabled(_itemFileNames.length > 1 && _currentItem != 0);
	}

	protected void readImage(String path) {
		// The wallpaper copy is allowed to be larger than the screen: a 480x800 display gives
		// limits max(960, 1920) = 1920 by max(800, 1600) = 1600.
		_bitmapWallpaper = AndroidTools.getDownscaledBitmap(_assetManager, path, Math.max(960, _displayWidth * 4), Math.max(800, _displayHeight * 2));
		_bitmapDisplayed = AndroidTools.getDownscaledBitmap(_assetManager, path, _maxDisplayDimension, _maxDisplayDimension);

	    // If the displayed bitmap cannot be made, the view and content type stay unchanged; a
	    // missing wallpaper copy falls back to the displayed bitmap.
	    if (_bitmapDisplayed != null) {
	    	if (_bitmapWallpaper == null)
	    		_bitmapWallpaper = _bitmapDisplayed;

	    	_imageView.setImageBitmap(_bitmapDisplayed);
	    	setContentType(ContentType.IMAGE);
	    }
	}

	protected void readText(String path) {
	    try {
		    String text = readAndDecodeText(_assetManager, path, _lineNumberMultiple, _lineNumberReplacement);

		    // HTML files are shown as they are, while other text files get HTML line breaks added.
		    displayText(text, _imageGetter, _currentTextOffset, !Tools.hasHtmlFileExtension(path));
	    }
	    catch (Throwable ex) {
	    	Log.e("BrowserActivity.readText(" + path + ")", ex.getMessage(), ex);
	    	setContentType(ContentType.NONE);
	    }
	}

	protected void displayText(String text, Html.ImageGetter imageGetter, int offset, boolean addHtmlLineBreaks) {
		try {
			_textView.setHtmlText(text, _imageGetter, addHtmlLineBreaks);
			// The pending offset is used once and then reset, so the next item starts at the top.
			_textView.setScrollTextOffset(_currentTextOffset);

			_currentTextOffset = 0;

			setContentType(ContentType.TEXT);
	    }
	    catch (Throwable ex) {
	    	Log.e("BrowserActivity.displayText(" + text + ", ...)", ex.getMessage(), ex);
	    	// On failure neither view is shown and the buttons are forced visible by
	    	// setContentType.
	    	setContentType(ContentType.NONE);
	    }
	}

    protected void setBrowseButtonEnabledStates() {
    	// Previous and next are only useful with more than one item; first is also disabled on
    	// item 0, and setItem keeps that state current later.
    	boolean enableNavigation = _itemFileNames.length > 1;

		_buttonFirst.setEnabled(enableNavigation && _currentItem != 0);
		_buttonPrevious.setEnabled(enableNavigation);
		_buttonNext.setEnabled(enableNavigation);
    }

	protected void initializeItems() {
	    // Only files are listed, so subdirectories are never shown as items.
	    _itemFileNames = getItemNames(_activity, _assetManager, _subdirectory, false);
	    _numberOfItems = _itemFileNames.length;

	    // An empty list leaves _numberOfItems at 0, which makes setItem load nothing.
	    if (_numberOfItems < 1)
	        AndroidTools.showAlertDialog(_activity, "MISSING DATA", "Can't find any items to show!");
	}

	@Override
	public void setPortraitOrLandscape() {
		super.setPortraitOrLandscape();

		// The guard skips this layout until initializeButtons has created the buttons.
		if (_buttonsInitialized) {
			// Each button's minimum width is the orientation factor times its own text size.
			float minWidth = _isPortrait ? MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT : MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE;

			_buttonPrevious.setMinWidth((int)(minWidth * _buttonPrevious.getTextSize()));
			_buttonFirst.setMinWidth((int)(minWidth * _buttonFirst.getTextSize()));
			_buttonInfo.setMinWidth((int)(minWidth * _buttonInfo.getTextSize()));
			_buttonNext.setMinWidth((int)(minWidth * _buttonNext.getTextSize()));

			// All buttons are removed before being added again so repeated orientation changes
			// never duplicate them.
			removeAllButtons();

			setButtonContainerPadding();

			// Portrait places previous, first, info, next with equal weights; landscape adds them
			// in reverse order and lets each fill the container.
			if (_isPortrait) {
				addButton(_buttonPrevious, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1F));
				addButton(_buttonFirst, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1F));
				addButton(_buttonInfo, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1F));
				addButton(_buttonNext, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1F));
			}
			else {
				addButton(_buttonNext, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F));
				addButton(_buttonInfo, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F));
				addButton(_buttonFirst, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F));
				addButton(_buttonPrevious, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F));
			}

			onConfigurationChanged();
		}
	}

	/**
	 * Buttons are only created and wired here; setPortraitOrLandscape adds them to the layout.
	 */
	private void initializeButtons() {
        _buttonInfo = new Button(_activity);
        _buttonInfo.setText("?");
        _buttonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonInfo();
			}
 		});

        _buttonFirst = new Button(_activity);
        _buttonFirst.setText("|<");
        _buttonFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonFirst();
			}
 		});

        _buttonPrevious = new Button(_activity);
        _buttonPrevious.setText("<<");
        _buttonPrevious.setTypeface(_buttonPrevious.getTypeface(), Typeface.BOLD);
        _buttonPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonPrevious();
			}
 		});

        _buttonNext = new Button(_activity);
        _buttonNext.setText(">>");
        _buttonNext.setTypeface(_buttonNext.getTypeface(), Typeface.BOLD);
        _buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonNext();
			}
 		});

        // Set last so setPortraitOrLandscape only uses fully created buttons.
        _buttonsInitialized = true;
	}

	public void buttonFirst() {
		setItem(0);
	}

	public void buttonPrevious() {
		// From item 0 this asks for -1, which setItem wraps to the last item.
		setItem(_currentItem - 1);
	}

	public void buttonInfo() {
		if (_info != null)
			BackButtonTextActivity.start(_activity, "Info", _info);
	}

	public void goToLink() {
		if (_link != null)
			AndroidTools.startActivity(_activity, _link);
	}

	public void buttonNext() {
		setItem(_currentItem + 1);
	}

	public void setWallpaper() {
		// The bitmap set is the wallpaper copy from readImage; errors are only logged.
		if (_bitmapDisplayed != null && Program.hasPermissionToSetWallpaper()) {
			try { _activity.setWallpaper(_bitmapWallpaper); }
			catch (Throwable ex) { Log.e("BrowserActivity.buttonWallpaper", ex.getMessage(), ex); }
		}
	}

	public int getTextOffset() {
		int result = 0;

		// A scroll offset is only reported while text is shown; images and empty content give 0.
		if (_contentType == ContentType.TEXT && _textView != null)
			result = _textView.getScrollTextOffset();

		return result;
	}

	public int getRealItemIndex(String realItemName) {
		int result = 0;

		if (_realIndexes != null) {
			Integer index = _realIndexes.get(realItemName);

			if (index != null)
				result = index;
		}

		return result;
	}

	/**
	 * Saved before settings open so goToInternalBookmark can return here.
	 */
	protected void setInternalBookmark() {
		// Uses keys separate from setBookmark, so the user's own bookmark is not overwritten.
		Program.saveStringPreference(Constants.KEY_INTERNAL_BOOKMARK_SUBDIRECTORY, _subdirectory);
		Program.saveIntPreference(Constants.KEY_INTERNAL_BOOKMARK_ITEM, _currentItem);
		Program.saveIntPreference(Constants.KEY_INTERNAL_BOOKMARK_TEXT_OFFSET, getTextOffset());

		_hasInternalBookmark = true;
	}

	public void setBookmark() {
		Program.saveStringPreference(Constants.KEY_BOOKMARK_SUBDIRECTORY, _subdirectory);
		Program.saveIntPreference(Constants.KEY_BOOKMARK_ITEM, _currentItem);
		Program.saveIntPreference(Constants.KEY_BOOKMARK_TEXT_OFFSET, getTextOffset());
		// This flag makes the options dialog offer "Go to Bookmark".
		Program.saveBooleanPreference(Constants.KEY_HAS_BOOKMARK, true);
	}

	public void goToBookmark() {
		// Missing preferences fall back to the default subdirectory, item 0 and offset 0; a new
		// browser activity is started instead of changing this layout.
		String bookmarkSubdirectory = Program.getStringPreference(Constants.KEY_BOOKMARK_SUBDIRECTORY, DEFAULT_SUBDIRECTORY);
		int bookmarkItem = Program.getIntPreference(Constants.KEY_BOOKMARK_ITEM, 0);
		int bookmarkTextOffset = Program.getIntPreference(Constants.KEY_BOOKMARK_TEXT_OFFSET, 0);

		BrowserActivity.start(_activity, bookmarkSubdirectory, bookmarkItem, bookmarkTextOffset);
	}

	public void goToInternalBookmark() {
		// The flag lives only in this instance and is cleared after one use, so each
		// setInternalBookmark allows one return.
		if (_hasInternalBookmark) {
			String bookmarkSubdirectory = Program.getStringPreference(Constants.KEY_INTERNAL_BOOKMARK_SUBDIRECTORY, DEFAULT_SUBDIRECTORY);
			int bookmarkItem = Program.getIntPreference(Constants.KEY_INTERNAL_BOOKMARK_ITEM, 0);
			int bookmarkTextOffset = Program.getIntPreference(Constants.KEY_INTERNAL_BOOKMARK_TEXT_OFFSET, 0);

			BrowserActivity.start(_activity, bookmarkSubdirectory, bookmarkItem, bookmarkTextOffset);
			_hasInternalBookmark = false;
		}
	}

	public void setSubdirectoryItemAndOffset(String subdirectory, int item, int textOffset) {
		// The offset is kept only when text is currently shown and it is not negative, checked
		// before the new item loads.
		_currentTextOffset = _contentType != ContentType.TEXT || textOffset < 0 ? 0 : textOffset;

		// The list is rebuilt first so setItem wraps the index against the new subdirectory's
		// items.
		changeSubdirectory(subdirectory);
		setItem(item);
	}

	public boolean hasReadableContent() {
		return _contentType == ContentType.TEXT || _contentType == ContentType.HTML;
	}

	public boolean hasValidLink() {
		return _link != null && _link.length() > 0;
	}

	public void showOptions() {
		if (_options != null)
			_options.show();
	}

	public boolean canSetWallpaper() {
		return _bitmapWallpaper != null && Program.hasPermissionToSetWallpaper();
	}

	private void openSettings() {
		// The position is saved before settings open so goToInternalBookmark can come back to it.
		setInternalBookmark();
		SettingsActivity.start(_activity);
	}

	private void showAllApps() {
		AndroidTools.startActivity(_activity, "market://search?q=pub:SamplePublisher");
	}

	private void openUpgrade() {
		AndroidTools.startActivity(_activity, "market://details?id=" + Program.getUpdatePackageName());
	}

	private void openHelp() {
		HelpActivity.start(_activity);
	}

	/**
	 * The parameter order set by the PARAMS_ indexes must match the execute call in setItem: asset
	 * manager, path, Integer line-number multiple and replacement string.
	 */
	private class AsyncTaskReadText extends AsyncTask<Object, Integer, String[]> {
		private static final int PARAMS_COUNT = 4;
		private static final int PARAMS_ASSET_MANAGER = 0;
		private static final int PARAMS_PATH = 1;
		private static final int PARAMS_LINE_NUMBER_MULTIPLE = 2;
		private static final int PARAMS_LINE_NUMBER_REPLACEMENT = 3;

		private static final int RESULT_COUNT = 3;
		private static final int RESULT_TEXT = 0;
		private static final int RESULT_PATH = 1;
		private static final int RESULT_ORIGINAL_TEXT = 2;

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before the read: it switches to an empty text view at offset 0
			// and shows the loading dialog so the previous item is not visible meanwhile.
			if (_textView != null)
			{
				setContentType(ContentType.TEXT);
				_textView.setHtmlText("", null, false);
				_textView.setScrollTextOffset(0);

				showLoadAlertDialog();
			}
	    }

		@Override
		protected String[] doInBackground(Object... params)
		{
	        String[] result = null;

	        if (params != null && params.length >= PARAMS_COUNT)
	        {
	        	result = new String[RESULT_COUNT];
	        	result[RESULT_PATH] = (String) params[PARAMS_PATH];
	        	result[RESULT_TEXT] = readAndDecodeText((AssetManager) params[PARAMS_ASSET_MANAGER], result[RESULT_PATH], (Integer) params[PARAMS_LINE_NUMBER_MULTIPLE], (String) params[PARAMS_LINE_NUMBER_REPLACEMENT]);
	        	result[RESULT_ORIGINAL_TEXT] = result[RESULT_TEXT];

	        	// Non-HTML text gets its newlines turned into br tags here, which is why
	        	// onPostExecute passes false for adding line breaks.
	        	if (!Tools.hasHtmlFileExtension(result[RESULT_PATH]))
		        	result[RESULT_TEXT] = Tools.replaceNewlinesWithBrTags(result[RESULT_TEXT]);
	        }

	        return result;
	    }

		@Override
	    protected void onPostExecute(String[] result)
	    {
	        if (result != null && result.length >= RESULT_COUNT)
	        {
		        // A null text is shown as an error heading and then the content type is set to
		        // NONE, hiding the text view.
		        if (result[RESULT_TEXT] != null)
		        	displayText(result[RESULT_TEXT], _imageGetter, _currentTextOffset, false);
		        else
		        {
		        	displayText("<h1>ERROR</h1>", null, 0, false);
		        	setContentType(ContentType.NONE);
		        }

		        // Runs only when a full result array arrived.
		        dismissLoadAlertDialog();
	        }
	    }
	}

    /**
     * Buttons depend on the state at the moment create runs, such as edition, saved bookmark,
     * voice output, content type, wallpaper and link; each button dismisses the dialog before
     * running its action.
     */
    private class Options extends AbstractOptionsDialog {
		public Options(Context context, String title) {
			super(context, title);
		}

		public void create() {
			if (_options != null) {
			    // Upgrade is offered only to editions other than PRO that can update.
			    if (Program.getEdition() != Program.Edition.PRO && Program.canUpdate()) {
			    	_options.addButton(0xffaa0000, Text.get("UpgradeButtonText"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_options.dismiss();
							openUpgrade();
						}
					});
			    }

				if (Program.getBooleanPreference(Constants.KEY_HAS_BOOKMARK, false)) {
					_options.addButton(0xff000088, Text.get("Go to Bookmark"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_options.dismiss();
							goToBookmark();
						}
					});
				}

				_options.addButton(0xff440044, Text.get("Set Bookmark"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_options.dismiss();
						setBookmark();
				    }
			    });

				// A final local copy lets the click listeners below capture the voice output.
				final VoiceOutput VOICE_OUTPUT = _voiceOutput;

				// Reading aloud is offered only when voice output exists and reports availability
				// and the current content counts as readable.
				if (_textView != null && VOICE_OUTPUT != null && VOICE_OUTPUT.hasVoiceOutput() && hasReadableContent()) {

					_options.addButton(0xff006600, Text.get("Start Reading Aloud"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_options.dismiss();
							VOICE_OUTPUT.start(_textView.getTextForVoiceOutput());
						}
				    });

					_options.addButton(0xff880000, Text.get("Stop Reading Aloud"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_options.dismiss();
							VOICE_OUTPUT.stop();
					    }
					});
				}

				_options.addButton(Text.get("Help"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_options.dismiss();
						openHelp();
					}
				});

				_options.addButton(Text.get("Settings"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_options.dismiss();
						openSettings();
					}
				});

				// Offered only with a wallpaper bitmap loaded and the permission granted.
				if (canSetWallpaper()) {
					_options.addButton(Text.get("Set Wallpaper"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_options.dismiss();
							setWallpaper();
						}
					});
				}

				// Offered only when the current item has a non-empty link side file.
				if (hasValidLink()) {
					_options.addButton(Text.get("Web Link"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_options.dismiss();
							goToLink();
						}
					});
				}

				_options.addButton(Text.get("All Apps"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_options.dismiss();
						showAllApps();
					}
				});
			}
		}
	}
}

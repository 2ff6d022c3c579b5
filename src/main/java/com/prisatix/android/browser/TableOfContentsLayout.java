/*
 * Builds a scrolling index screen for one asset subdirectory, with a caption made from the app
 * name and subdirectory, an optional header image, and one button per item found for that
 * subdirectory. The constructor builds the empty view first and then fills it. The image comes
 * from the "images" tree, item names come from BrowserLayout.getItemNames, and buttons are built
 * either at once or in an AsyncTask while a loading dialog that can't be cancelled is shown. File
 * buttons open BrowserActivity at their position among files, and directory buttons open another
 * TableOfContentsActivity one level deeper. The static flags are shared by every instance and are
 * read while a screen and its buttons are being built.
 */
package com.prisatix.android.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisatix.android.AbstractAdLayout;
import com.prisatix.android.AbstractOptionsDialog;
import com.prisatix.android.AndroidTools;
import com.prisatix.android.Button;
import com.prisatix.android.Program;
import com.prisatix.android.SettingsActivity;
import com.prisatix.android.Tools;

public class TableOfContentsLayout extends AbstractAdLayout {

    protected   static final boolean DEFAULT_DO_CENTER_BUTTON_TEXT            = false;
    protected   static final String  IMAGE_FILE_NAME_0                        = "table_of_contents.jpg";
    /**
     * Fallback name tried only when the JPEG name yields no bitmap, made by swapping the extension
     * of the first name.
     */
    protected   static final String  IMAGE_FILE_NAME_1                        = Tools.replaceExtension(IMAGE_FILE_NAME_0, "png");
    protected   static final String  TAG                                      = "TableOfContentsActivity";
    protected   static final String  DEFAULT_SUBDIRECTORY                     = "";
    protected   static final int     SPACER_PADDING                           = 3;
    protected   static final float   TEXT_SIZE_FACTOR_CAPTION                 = 1.5625f;
    protected   static final float   TEXT_SIZE_FACTOR_DESCRIPTION             = 1.25f;
    protected   static final String  IMAGE_ROOT                               = "images";
    /**
     * Put in front of the label of each entry whose data path is not a file, so subdirectories
     * stand apart from readable items.
     */
    protected   static final String  DIRECTORY_PREFIX                         = "\u203a ";
    /**
     * Static, so a setter changes the behaviour of every screen built afterwards, not just one
     * instance.
     */
    protected   static       boolean s_breakCaptionAtHyphenInRootIndex         = true;
    protected   static       boolean s_loadIndexInBackground                   = true;
    protected   static       boolean s_doCenterButtonText                      = DEFAULT_DO_CENTER_BUTTON_TEXT;

    public TableOfContentsLayout(Activity activity, String subDirectory)
    {
        super(activity);

        // Must be assigned before initializeContentView, because the caption is computed from it
        // there.
        _subdirectory = subDirectory;
        _options = new Options(_activity, Text.get("Options"));
        // The view must exist before the content: initializeImage inserts into _linearLayoutIndex
        // and the buttons are appended to it.
        initializeContentView();
        initializeContent();
    }

    public static void setBreakCaptionAtHyphenInRootIndex(boolean breakCaptionAtHyphenInRootIndex)
    {
        s_breakCaptionAtHyphenInRootIndex = breakCaptionAtHyphenInRootIndex;
    }

    public static void setLoadIndexInBackground(boolean loadIndexInBackground)
    {
        s_loadIndexInBackground = loadIndexInBackground;
    }

    /**
     * A null name gives an empty caption. With breaking on, "My App - Vol 1" becomes "My App\nVol
     * 1". Then one space on either side of each line break is removed, so "A \n B" ends as "A\nB".
     */
    protected static String getCaptionFromAppName(String appName)
    {
        String name, result;

        if (appName != null)
            name = appName;
        else
            name = "";

        if (s_breakCaptionAtHyphenInRootIndex)
            result = name.replace(" - ", "\n");
        else
            result = name;

        return result.replaceAll("\n ", "\n").replaceAll(" \n", "\n");
    }

    /**
     * An empty or null name is returned as "". Otherwise, after Tools.toButtonText, both path
     * separators become line breaks and underscores become spaces, so "a_b/c" gives "a b\nc". A
     * line after the first that starts with "0 " loses that prefix.
     */
    protected static String getCaptionFromSubdirectory(String subdirectory)
    {
        String name;

        if (subdirectory != null)
            name = subdirectory;
        else
            name = "";

        return name.length() > 0 ? Tools.toButtonText(name).replace("/", "\n").replace("\\", "\n").replace("_", " ").replace("\n0 ", "\n").replaceAll("\n ", "\n").replaceAll(" \n", "\n") : name;
    }

    /**
     * App caption first, subdirectory on the next line. If either part is empty, the other is
     * returned alone, and both empty gives "".
     */
    protected static String getCaptionFromAppNameAndSubdirectory(String appName, String subdirectory)
    {
        String result = getCaptionFromAppName(appName);
        String subdir = getCaptionFromSubdirectory(subdirectory);

        if (result == null)
            result = "";

        if (subdir == null)
            subdir = "";

        if (result.length() > 0 && subdir.length() > 0)
            result += "\n" + subdir;
        else if (subdir.length() > 0)
            result = subdir;

        return result;
    }

    public static void setCenteredButtonText(boolean doCenterButtonText)
    {
        s_doCenterButtonText = doCenterButtonText;
    }

    /**
     * Also colours the caption. The null check covers a call made before initializeContentView has
     * created it.
     */
    public void setTextColor(int textColor)
    {
        super.setTextColor(textColor);

        if (_textViewCaption != null)
            _textViewCaption.setTextColor(textColor);
    }

    /**
     * Menu with actions for the index screen. Each button dismisses the dialog before it acts.
     */
    private class Options extends AbstractOptionsDialog
    {
        public Options(Context context, String title)
        {
            super(context, title);
        }

        /**
         * Buttons go into the outer _options field. That field is this dialog only after the
         * constructor of the layout has assigned it; before then, create adds nothing.
         */
        public void create()
        {
            if (_options != null)
            {
                // The upgrade entry is offered only outside the PRO edition and only when Program
                // reports that an update is possible.
                if (Program.getEdition() != Program.Edition.PRO && Program.canUpdate())
                {
                    _options.addButton(0xffaa0000, Text.get("UpgradeButtonText"), new View.OnClickListener() {
                        public void onClick(View v) {
                            _options.dismiss();
                            openUpgrade();
                        }
                    });
                }

                // The bookmark entry appears only when the stored flag says a bookmark exists, so
                // goToBookmark is not offered with only default values.
                if (Program.getBooleanPreference(Constants.KEY_HAS_BOOKMARK, false))
                {
                    _options.addButton(0xff000088, Text.get("Go to Bookmark"), new View.OnClickListener() {
                        public void onClick(View v) {
                            _options.dismiss();
                            goToBookmark();
                        }
                    });
                }

                _options.addButton(Text.get("Help"), new View.OnClickListener() {
                    public void onClick(View v) {
                        _options.dismiss();
                        openHelp();
                    }
                });

                _options.addButton(Text.get("Settings"), new View.OnClickListener() {
                    public void onClick(View v) {
                        _options.dismiss();
                        openSettings();
                    }
                });

                _options.addButton(Text.get("All Apps"), new View.OnClickListener() {
                    public void onClick(View v) {
                        _options.dismiss();
                        showAllApps();
                    }
                });
            }
        }
    }

    protected int _currentItem = 0;
    protected String[] _itemNames = null;
    /**
     * Assigned only on the synchronous path. The background path adds its buttons to the layout
     * without storing them here.
     */
    protected Button[] _buttons = null;
    protected String _subdirectory = DEFAULT_SUBDIRECTORY;
    protected ScrollView _scrollView = null;
    protected LinearLayout _linearLayoutIndex = null;
    protected TextView _textViewCaption = null;
    protected ImageView _imageView = null;
    protected Bitmap _bitmap = null;
    protected AlertDialog _progressDialogLoading = null;
    protected Options _options = null;

    /**
     * The dialog is created before loading starts because onPreExecute of the background task
     * shows it. Item names must be read before either index path runs, since both consume
     * _itemNames.
     */
    private void initializeContent()
    {
        _progressDialogLoading = new AlertDialog.Builder(_activity).create();

        //NO TEXT RESOURCE HERE:
        _progressDialogLoading.setTitle(Text.get("Loading index") + "...");

        _progressDialogLoading.setCancelable(false);

        _currentItem = 0;
        initializeImage();
        initializeItems();

        if (s_loadIndexInBackground)
        {
            // Arguments are passed as an Object array whose order must match the CONTEXT,
            // SUBDIRECTORY and ITEM_FILE_NAMES indices of the task.
            new AsyncTaskInitializeIndex().execute(_activity, _subdirectory, _itemNames);
        }
        else
        {
            initializeIndex();
        }
    }

    /**
     * The caption is added first, so buttons appended later appear below it. initializeImage later
     * inserts its view at index 0, above the caption.
     */
    private void initializeContentView()
    {
        _linearLayoutIndex = new LinearLayout(_activity);
        _linearLayoutIndex.setOrientation(android.widget.LinearLayout.VERTICAL);
        _linearLayoutIndex.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        _scrollView = new ScrollView(_activity);
        _scrollView.setBackgroundColor(Color.TRANSPARENT);
        _scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        _scrollView.addView(_linearLayoutIndex);

        addViewToContent(_scrollView);

        _textViewCaption = new TextView(_activity);
        // The subdirectory is run through Tools.toButtonText here and once more inside
        // getCaptionFromSubdirectory.
        _textViewCaption.setText(getCaptionFromAppNameAndSubdirectory(Program.getAppName(), Tools.toButtonText(_subdirectory)));
        _textViewCaption.setBackgroundColor(Color.TRANSPARENT);
        _textViewCaption.setGravity(Gravity.CENTER);
        _textViewCaption.setPadding(3, 0, 0, 6);
        // Scales the default size in pixels by the factor, so a 16px default becomes 25px.
        _textViewCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textViewCaption.getTextSize() * TEXT_SIZE_FACTOR_CAPTION);
        _textViewCaption.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _linearLayoutIndex.addView(_textViewCaption);
    }

    /**
     * Any failure to show is logged instead of thrown, so loading of the index continues without
     * the dialog.
     */
    public void showLoadProgressDialog()
    {
        if (_progressDialogLoading != null)
        {
            try
            {
                _progressDialogLoading.show();
            }
            catch (Throwable e)
            {
                Log.e(TAG + ".showLoadProgressDialog", e.getMessage(), e);
            }
        }
    }

    /**
     * As when showing, a failure to dismiss is only logged, so onPostExecute still completes.
     */
    public void dismissLoadProgressDialog()
    {
        if (_progressDialogLoading != null)
        {
            try
            {
                _progressDialogLoading.dismiss();
            }
            catch (Throwable e)
            {
                Log.e(TAG + ".dismissLoadProgressDialog", e.getMessage(), e);
            }
        }
    }

    /**
     * Looks for the JPEG and then the PNG under the images path of the subdirectory, downscaled to
     * at most _maxDisplayDimension in both directions. If neither loads, no image view is added.
     */
    protected void initializeImage()
    {
        final String IMAGE_DIR_NAME = Tools.appendPath(IMAGE_ROOT, _subdirectory);
        String file                 = Tools.appendPath(IMAGE_DIR_NAME, IMAGE_FILE_NAME_0);

        _bitmap = AndroidTools.getDownscaledBitmap(_assetManager, file, _maxDisplayDimension, _maxDisplayDimension);

        if (_bitmap == null)
        {
            file    = Tools.appendPath(IMAGE_DIR_NAME, IMAGE_FILE_NAME_1);
            _bitmap = AndroidTools.getDownscaledBitmap(_assetManager, file, _maxDisplayDimension, _maxDisplayDimension);
        }

        if (_bitmap != null)
        {
            _imageView = new ImageView(_activity);
            _imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            _imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            _imageView.setImageBitmap(_bitmap);
            _imageView.setAdjustViewBounds(true);
            // SPACER_PADDING leaves a small gap between the image and the caption beneath it.
            _imageView.setPadding(0, 0, 0, SPACER_PADDING);
            _linearLayoutIndex.addView(_imageView, 0);
        }
    }

    /**
     * An empty list only triggers an alert. Construction goes on and the index ends up with no
     * buttons.
     */
    protected void initializeItems()
    {
        _itemNames = BrowserLayout.getItemNames(_activity, _assetManager, _subdirectory, true);

        if (_itemNames.length < 1)
            AndroidTools.showAlertDialog(_activity, "MISSING DATA", "Can't find any items to show!");
    }

    /**
     * Returns null for a null name array. The file check uses the path under "data", while the
     * click targets use the raw name, so the label formatting below never affects which resource
     * opens.
     */
    protected static Button[] getButtons(final Context context, String subDirectory, String[] itemFileNames)
    {
        Button[] result;

        if (itemFileNames != null)
        {
            int         gravity;
            int         i, fileIndex;
            final       String  SUBDIRECTORY;
            String      itemFileName, path, text;
            AssetManager assetManager;

            if (subDirectory != null)
                SUBDIRECTORY = subDirectory;
            else
                SUBDIRECTORY = "";

            if (s_doCenterButtonText)
                gravity = Gravity.CENTER;
            else
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

            assetManager = context.getAssets();
            result       = new Button[itemFileNames.length];
            // Counts only file entries, so FILE_INDEX is a position among files. For [dirA, f1,
            // dirB, f2], f1 gets 0 and f2 gets 1.
            fileIndex    = 0;

            for (i = 0; i < itemFileNames.length; i++)
            {
                itemFileName = itemFileNames[i];

                //if any extension is removed it is for formatting purpose only and has no influence to whether an appropriate resource can be found or not:
                path     = "data";
                path     = Tools.appendPath(Tools.appendPath(path, subDirectory), itemFileName);
                final boolean IS_FILE = AndroidTools.isFile(assetManager, path);
                result[i] = new Button(context);
                itemFileName = Tools.toButtonText(itemFileName);
                // Only the first entry is passed through Text.get, so a first item such as "Cover
                // page" can show its translated label.
                if (i == 0)
                    itemFileName = Text.get(itemFileName);
                text = IS_FILE ? "" : DIRECTORY_PREFIX;
                result[i].setGravity(gravity);
                result[i].setText(text + itemFileName);
                result[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Turns ellipsizing off, so long names wrap instead of being cut off.
                result[i].setEllipsize(null);
                final int    ITEM_INDEX     = i;
                final int    FILE_INDEX     = fileIndex;
                // Taken from the original array, not the formatted label, so directory navigation
                // appends the real folder name.
                final String ITEM_FILE_NAME = itemFileNames[ITEM_INDEX];

                result[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (IS_FILE)
                            BrowserActivity.start(context, SUBDIRECTORY, FILE_INDEX, 0);
                        else
                            TableOfContentsActivity.start(context, Tools.appendPath(SUBDIRECTORY, ITEM_FILE_NAME));
                    }
                });

                if (IS_FILE)
                    fileIndex++;
            }
        }
        else
            result = null;

        return result;
    }

    /**
     * Does nothing if the layout or the array is null, and skips null entries. Buttons are
     * appended after the caption.
     */
    protected static void addButtonsToLinearLayout(LinearLayout linearLayout, Button[] buttons)
    {
        if (linearLayout != null && buttons != null)
            for (int i = 0; i < buttons.length; i++)
                if (buttons[i] != null)
                    linearLayout.addView(buttons[i]);
    }

    protected void initializeIndex()
    {
        _buttons = getButtons(_activity, _subdirectory, _itemNames);
        addButtonsToLinearLayout(_linearLayoutIndex, _buttons);
    }

    public void goToBookmark()
    {
        // Missing preferences fall back to the first item of the root directory with text offset
        // 0.
        String subdirectory = Program.getStringPreference(Constants.KEY_BOOKMARK_SUBDIRECTORY, "");
        int    itemIndex    = Program.getIntPreference(Constants.KEY_BOOKMARK_ITEM, 0);
        int    textOffset   = Program.getIntPreference(Constants.KEY_BOOKMARK_TEXT_OFFSET, 0);

        BrowserActivity.start(_activity, subdirectory, itemIndex, textOffset);
    }

    public void openSettings()
    {
        SettingsActivity.start(_activity);
    }

    public void showAllApps()
    {
        // Opens a market search URI through AndroidTools.startActivity.
        AndroidTools.startActivity(_activity, "market://search?q=pub:SampleVendor");
    }

    public void openUpgrade()
    {
        // Builds a market details URI from the package name that Program reports for the update.
        AndroidTools.startActivity(_activity, "market://details?id=" + Program.getUpdatePackageName());
    }

    public void openHelp()
    {
        HelpActivity.start(_activity);
    }

    public void showOptions()
    {
        if (_options != null)
            _options.show();
    }

    /**
     * Builds the buttons off the UI thread. AsyncTask runs onPreExecute and onPostExecute on the
     * UI thread, around doInBackground.
     */
    private class AsyncTaskInitializeIndex extends AsyncTask<Object, Integer, Button[]>
    {
        private static final int     CONTEXT                                  = 0;
        private static final int     SUBDIRECTORY                             = 1;
        private static final int     ITEM_FILE_NAMES                          = 2;

        protected void onPreExecute()
        {
            showLoadProgressDialog();
        }

        protected Button[] doInBackground(Object... values)
        {
            Button[] result = null;

            // Needs all three arguments. Otherwise, or when getButtons throws (the failure is
            // swallowed), the result is null.
            if (values != null && values.length > ITEM_FILE_NAMES)
            {
                try
                {
                    result = getButtons((Context)values[CONTEXT], (String)values[SUBDIRECTORY], (String[])values[ITEM_FILE_NAMES]);
                }
                catch (Throwable e)
                {

                }
            }

            return result;
        }

        protected void onPostExecute(Button[] result)
        {
            // A null result adds nothing, but the loading dialog is still dismissed, so it can't
            // stay on screen.
            addButtonsToLinearLayout(_linearLayoutIndex, result);
            dismissLoadProgressDialog();
        }
    }
}

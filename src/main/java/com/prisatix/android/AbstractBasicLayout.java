/*
 * Base layout that splits the screen into an app area, which holds the content column, and a
 * button bar. It stacks them top to bottom in portrait and side by side in landscape. The
 * constructor builds this tree and records the display size; setPortraitOrLandscape rereads the
 * display and reassigns orientations and layout params. applySavedSettings reads stored colors,
 * padding and text size and passes them to hook methods that do nothing here and are overridden by
 * subclasses. The add and remove helpers guard against null containers and views.
 */
package com.prisatix.android;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public abstract class AbstractBasicLayout extends LinearLayout {
  protected static final String     KEY_BACKGROUND_COLOR     = "BackgroundColor";
  protected static final String     KEY_TEXT_COLOR           = "TextColor";
  protected static final String     KEY_TEXT_PADDING         = "TextPadding";

  /**
   * Allowed range, default and step for text padding.
   */
  protected static final int        MIN_TEXT_PADDING         = 0;
  protected static final int        MAX_TEXT_PADDING         = 20;
  protected static final int        DEFAULT_TEXT_PADDING     = 0;
  protected static final int        TEXT_PADDING_STEP_WIDTH  = 1;

  /**
   * Caption paddings in pixels, used by subclasses.
   */
  protected static final int        PADDING_CAPTION_TOP      = 4;
  protected static final int        PADDING_CAPTION_BOTTOM   = 24;

  protected static final int        SPACER_HEIGHT            = 10;
  protected static final int        MEDIUM_SPACER_HEIGHT     = 20;
  protected static final int        BIG_SPACER_HEIGHT        = 30;

  /**
   * Line spacing for vertically stacked button labels in landscape.
   */
  protected static final float      VERTICAL_TEXT_LINE_SPACING_EXTRA      = 0.0f;
  protected static final float      VERTICAL_TEXT_LINE_SPACING_MULTIPLIER = 0.77f;
  /**
   * Minimum button width as a multiple of the button's text size.
   */
  protected static final float      MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT    = 2.0f;
  protected static final float      MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE   = 2.7f;

  /**
   * Private lock for setPortraitOrLandscape in this class; subclasses use their own.
   */
  private Object                    _mutex                   = new Object();

  /**
   * Set by subclasses after a draw; resetDrawnState clears it.
   */
  protected boolean                 _hasBeenDrawn            = false;

  protected LinearLayout            _linearLayoutRoot        = null;

  protected LinearLayout            _linearLayoutApp         = null;
  protected LinearLayout            _linearLayoutContent     = null;
  protected LinearLayout            _linearLayoutButtons     = null;

  protected Activity                _activity                = null;
  protected AssetManager            _assetManager            = null;

  protected boolean                 _isPortrait              = true;
  protected WindowManager           _windowManager           = null;
  protected Display                 _display                 = null;
  /**
   * These start at 1, so the derived max and min are never zero when no display is available.
   */
  protected int                     _displayWidth            = 1;
  protected int                     _displayHeight           = 1;
  protected int                     _maxDisplayDimension     = 1;
  protected int                     _minDisplayDimension     = 1;

  // --------------------------------------------------------------------------

  public AbstractBasicLayout(Activity activity) {
    super(activity);

    // Called first so that subclass constructors can use Text.get.
    Text.initialize(); // Text.get can be used

    _activity = activity;
    _assetManager = activity.getAssets();
    _windowManager = activity.getWindowManager();
    _display = _windowManager.getDefaultDisplay();
    setBackgroundColor(Color.TRANSPARENT);

    setPadding(0, 0, 0, 0);

    setOrientation(LinearLayout.VERTICAL);
    // Weight 1 lets this layout take the spare space of its parent.
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

    _linearLayoutApp = new LinearLayout(activity);
    _linearLayoutApp.setBackgroundColor(Color.TRANSPARENT);
    _linearLayoutApp.setPadding(0, 0, 0, 0);
    _linearLayoutApp.setOrientation(LinearLayout.VERTICAL);

    _linearLayoutContent = new LinearLayout(activity);
    _linearLayoutContent.setBackgroundColor(Color.TRANSPARENT);
    _linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
    _linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));

    _linearLayoutButtons = new LinearLayout(activity);

    // The app area is added before the button bar, so buttons come below it in portrait and to its
    // right in landscape.
    addView(_linearLayoutApp);
    addView(_linearLayoutButtons);

    _linearLayoutApp.addView(_linearLayoutContent);

    // The display size must be read before the max and min below are derived; in this class those
    // two are set only here.
    checkIfPortraitOrLandscape();

    _maxDisplayDimension = Math.max(_displayWidth, _displayHeight);
    _minDisplayDimension = Math.min(_displayWidth, _displayHeight);
  }

  protected void checkIfPortraitOrLandscape() {
    if (_display != null) {
      _displayWidth = _display.getWidth();
      _displayHeight = _display.getHeight();

      // Square displays count as portrait; e.g. 800x480 gives landscape and 480x800 gives
      // portrait.
      _isPortrait = _displayWidth <= _displayHeight;
    }
  }

  public void resetDrawnState() {
    _hasBeenDrawn = false;
    // Also requests a relayout of every container so the next draw starts fresh; _linearLayoutRoot
    // may be null, which forceRedraw tolerates.
    forceRedraw(_linearLayoutRoot);
    forceRedraw(_linearLayoutApp);
    forceRedraw(_linearLayoutButtons);
    forceRedraw(_linearLayoutContent);
    forceRedraw(this);
  }

  protected void setPortraitOrLandscape() {
    synchronized(_mutex) {
      checkIfPortraitOrLandscape();

      // Returns early, skipping the redraw below, if any container is missing.
      if (_linearLayoutApp == null ||
          _linearLayoutContent == null ||
          _linearLayoutButtons == null) {
        return;
      }

      // Portrait: a vertical stack with a horizontal button row along the bottom.
      if (_isPortrait) {
        setOrientation(LinearLayout.VERTICAL);
        _linearLayoutApp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        _linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        _linearLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
        _linearLayoutButtons.setGravity(Gravity.BOTTOM);
        _linearLayoutButtons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      } else {
        // Landscape: side by side, with the app area taking the width left over by a wrap-width
        // vertical button column.
        setOrientation(LinearLayout.HORIZONTAL);
        _linearLayoutApp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
        _linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
        _linearLayoutButtons.setOrientation(LinearLayout.VERTICAL);
        _linearLayoutButtons.setGravity(Gravity.CENTER);
        _linearLayoutButtons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
      }
    }

    // The redraw runs outside the lock.
    forceRedraw(this);
    postInvalidate();
  }

  protected void setButtonContainerPadding() {
    if (_linearLayoutButtons != null) {
      if (_isPortrait) {
        // Values are left, top, right and bottom in pixels.
        _linearLayoutButtons.setPadding(2, 5, 2, 0);
      } else {
        _linearLayoutButtons.setPadding(0, 6, 2, 0);
      }
    }
  }

  protected void forceRedraw(View view) {
    if (view != null) {
      // forceLayout and requestLayout make the view remeasure; invalidate redraws when called on
      // the UI thread, while postInvalidate also works from other threads.
      view.forceLayout();
      view.invalidate();
      view.requestLayout();
      view.postInvalidate();
    }
  }

  public void applySavedSettings() {
    // The defaults are a black background, white text, padding 0 and the ScalableTextView default
    // size factor.
    setBackgroundColor(Program.getIntPreference(KEY_BACKGROUND_COLOR, Color.BLACK));
    setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Color.WHITE));
    setTextPadding(Program.getIntPreference(KEY_TEXT_PADDING, DEFAULT_TEXT_PADDING));
    setTextSizeFactor(Program.getFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR));
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
  }

  protected void setTextColor(int textColor) {
    // base class does nothing, has to be implemented by derived classes
  }

  protected void setTextSizeFactor(float textSizeFactor) {
    // base class does nothing, has to be implemented by derived classes
  }

  protected void setTextPadding(int textPadding) {
    // base class does nothing, has to be implemented by derived classes
  }

  protected void addViewToContent(View view) {
    if (_linearLayoutContent != null &&
        view != null) {
      _linearLayoutContent.addView(view);
    }
  }

  protected void addViewToButtons(View view) {
    if (_linearLayoutButtons != null &&
        view != null) {
      _linearLayoutButtons.addView(view);
    }
  }

  /**
   * Unlike addViewToButtons, this applies caller-supplied layout params and does nothing when they
   * are null.
   */
  protected void addButton(View view, LinearLayout.LayoutParams layoutParams) {
    if (_linearLayoutButtons != null &&
        view != null &&
        layoutParams != null) {
      _linearLayoutButtons.addView(view, layoutParams);
    }
  }

  protected void addViewToApp(View view) {
    if (_linearLayoutApp != null &&
        view != null) {
      _linearLayoutApp.addView(view);
    }
  }

  protected void removeAllButtons() {
    if (_linearLayoutButtons != null) {
      _linearLayoutButtons.removeAllViews();
    }
  }

  protected void removeViewFromApp(View view) {
    if (_linearLayoutApp != null) {
      _linearLayoutApp.removeView(view);
    }
  }

  protected void setButtonsVisibility(boolean showButtons) {
    if (_linearLayoutButtons != null) {
      // GONE takes the bar out of the layout, so the app area can expand into its space.
      int visibility = View.GONE;
      if (showButtons) {
        visibility = View.VISIBLE;
      }

      _linearLayoutButtons.setVisibility(visibility);
      forceRedraw(this);
    }
  }
}

/*
 * Adds one back button and a scrollable vertical content column, topped by a bold caption, to the
 * ad-capable base layout. The button goes into the button bar and the scroll view into the content
 * area. The caption is the first child of the scroll column, so subclasses can append views below
 * it. Orientation changes reshape the button, and text padding adjusts the caption.
 */
package com.prisatix.android;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class AbstractBackButtonLayout extends AbstractAdLayout {
  protected Button                _buttonOk            = null;
  protected ScrollView            _scrollViewContent   = null;
  protected LinearLayout          _linearLayoutScrollView = null;
  protected TextView              _textViewCaption     = null;

  // --------------------------------------------------------------------------

  public AbstractBackButtonLayout(Activity activity, String caption) {
    super(activity);

    _buttonOk = new Button(_activity);
    _buttonOk.setText(Text.get("Back"));
    _buttonOk.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
    // The click is routed through buttonOk so subclasses can override the action.
    _buttonOk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          buttonOk(view);
        }
      });
    addViewToButtons(_buttonOk);

    _scrollViewContent = new ScrollView(_activity);
    _scrollViewContent.setBackgroundColor(Color.TRANSPARENT);
    _scrollViewContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    addViewToContent(_scrollViewContent);

    _linearLayoutScrollView = new LinearLayout(_activity);
    _linearLayoutScrollView.setBackgroundColor(Color.TRANSPARENT);
    _linearLayoutScrollView.setOrientation(LinearLayout.VERTICAL);
    _linearLayoutScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    _scrollViewContent.addView(_linearLayoutScrollView);

    _textViewCaption = new TextView(_activity);
    _textViewCaption.setBackgroundColor(Color.TRANSPARENT);
    _textViewCaption.setPadding(0, PADDING_CAPTION_TOP, 0, PADDING_CAPTION_BOTTOM);
    _textViewCaption.setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Color.WHITE));
    // Enlarges the caption by 1.25 × 1.2 = 1.5, e.g. a 16 px default becomes 24 px.
    _textViewCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textViewCaption.getTextSize() * 1.25f * 1.2f);
    _textViewCaption.setTypeface(_textViewCaption.getTypeface(), Typeface.BOLD);
    _textViewCaption.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    _textViewCaption.setText(caption);
    _linearLayoutScrollView.addView(_textViewCaption);

    // draw first, then view ads and then put it into this view (see onDraw and setPortraitOrLandscape of base class)
  }

  @Override
  public void setPortraitOrLandscape() {
    // The base call runs first so that _isPortrait reflects the new display before the button is
    // reshaped.
    super.setPortraitOrLandscape();

    setButtonContainerPadding();

    if (_isPortrait) {
      _buttonOk.setText(Text.get("Back"));
      // The minimum width scales with text size: 24 px text gives 48 px in portrait and (int)64.8
      // = 64 px in landscape.
      _buttonOk.setMinWidth((int)(_buttonOk.getTextSize() * MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT));
      _buttonOk.setLineSpacing(VERTICAL_TEXT_LINE_SPACING_EXTRA, 1.0f);
    } else {
      // In landscape the label is passed through Tools.verticalText with a newline separator and
      // drawn with the tighter 0.77 line spacing.
      _buttonOk.setText(Tools.verticalText(Text.get("Back"), "\n"));
      _buttonOk.setMinWidth((int)(_buttonOk.getTextSize() * MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE));
      _buttonOk.setLineSpacing(VERTICAL_TEXT_LINE_SPACING_EXTRA, VERTICAL_TEXT_LINE_SPACING_MULTIPLIER);
    }
  }

  @Override
  protected void setTextPadding(int textPadding) {
    super.setTextPadding(textPadding);

    if (_textViewCaption != null) {
      // Bottom padding shrinks as padding grows: padding 5 gives a bottom of 15, and padding of 20
      // or more gives 0.
      _textViewCaption.setPadding(textPadding, textPadding, textPadding, Math.max(0, 20 - textPadding));
    }
  }

  protected void buttonOk(View view) {
    // The default back action closes the hosting activity.
    _activity.finish();
  }
}

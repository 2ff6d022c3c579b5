/*
 * Extends the back-button layout with one scalable HTML text block under the caption, plus an
 * options dialog. The dialog can read that text aloud, open settings or open store pages. The text
 * hooks called by applySavedSettings are routed to both the caption and the text view.
 * getTextForVoiceOutput supplies the plain text that the dialog's read button passes to the voice
 * output.
 */
package com.prisatix.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractBackButtonTextLayout extends AbstractBackButtonLayout {
  protected ScalableTextView              _textViewContent      = null;
  private Options                         _options              = null;

  // --------------------------------------------------------------------------

  public AbstractBackButtonTextLayout(Activity activity, String caption, String text) {
    super(activity, caption);

    _textViewContent = new ScalableTextView(activity);
    _textViewContent.setBackgroundColor(Color.TRANSPARENT);
    _textViewContent.setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Color.WHITE));
    _textViewContent.setTypeface(_textViewContent.getTypeface(), Typeface.NORMAL);
    _textViewContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    // The text is passed as HTML and is added after the caption, so it appears below it in the
    // scroll column.
    _textViewContent.setHtmlText(text, null, true);
    _linearLayoutScrollView.addView(_textViewContent);

    // The dialog is built once per layout and reused by showOptions.
    _options = new Options(_activity, Text.get("Options"));
  }

  @Override
  protected void setTextColor(int textColor) {
    // Applies the color to caption and body alike, so both follow the saved setting.
    super.setTextColor(textColor);

    if (_textViewCaption != null) {
      _textViewCaption.setTextColor(textColor);
    }

    if (_textViewContent != null) {
      _textViewContent.setTextColor(textColor);
    }
  }

  @Override
  protected void setTextSizeFactor(float textSizeFactor) {
    super.setTextSizeFactor(textSizeFactor);

    if (_textViewContent != null) {
      _textViewContent.setTextSizeFactor(textSizeFactor);
    }
  }

  @Override
  public void setTextPadding(int textPadding) {
    super.setTextPadding(textPadding);

    if (_textViewContent != null) {
      _textViewContent.setPadding(textPadding, textPadding, textPadding, textPadding);
    }
  }

  public void showOptions() {
    if (_options != null) {
      _options.show();
    }
  }

  public String[] getTextForVoiceOutput() {
    // Returns a one-element array holding the view's text as a plain string, or null when no text
    // view exists; callers must handle null.
    String[] text = null;

    if (_textViewContent != null) {
      text = new String[1];
      text[0] = _textViewContent.getText().toString();
    }

    return text;
  }

  // --------------------------------------------------------------------------

  private class Options extends AbstractOptionsDialog {
    public Options(Context context, String title) {
      super(context, title);
    }

    @Override
    public void create() {
      // Buttons are added through the outer _options field, so nothing is built while that field
      // is still null.
      if (_options != null) {
        // Declared final so the click listeners below can capture it; the cast requires the
        // activity to be an AbstractBasicActivity.
        final VoiceOutput VOICE_OUTPUT = ((AbstractBasicActivity)_activity).getVoiceOutput();

        // The read-aloud buttons appear only when voice output is available.
        if (VOICE_OUTPUT != null && VOICE_OUTPUT.hasVoiceOutput()) {
          _options.addButton(0xFF006600, Text.get("Start Reading Aloud"), new View.OnClickListener() {
              public void onClick(View view) {
                // Each handler dismisses the dialog before acting, so it does not stay open over
                // the action.
                _options.dismiss();
                VOICE_OUTPUT.start(getTextForVoiceOutput());
              }
            });

          _options.addButton(0xFF880000, Text.get("Stop Reading Aloud"), new View.OnClickListener() {
              public void onClick(View view) {
                _options.dismiss();
                VOICE_OUTPUT.stop();
              }
            });
        }

        _options.addButton(Text.get("Settings"), new View.OnClickListener() {
            public void onClick(View view) {
              _options.dismiss();
              SettingsActivity.start(_activity);
            }
          });

        _options.addButton(Text.get("All Apps"), new View.OnClickListener() {
            public void onClick(View view) {
              _options.dismiss();
              AndroidTools.startActivity(_activity, "market://search?q=pub:ExamplePublisher");
            }
          });

        // The upgrade button is offered only outside the PRO edition and only when
        // Program.canUpdate() allows it.
        if (Program.getEdition() != Program.Edition.PRO && Program.canUpdate()) {
          _options.addButton(0xFFAA0000, Text.get("UpgradeButtonText"), new View.OnClickListener() {
              public void onClick(View view) {
                _options.dismiss();
                AndroidTools.startActivity(_activity, "market://details?id=" + Program.getUpdatePackageName());
              }
            });
        }
      }
    }
  }
}

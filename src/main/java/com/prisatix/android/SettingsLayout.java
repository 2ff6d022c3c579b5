/*
 * Builds a scrollable settings screen where the user changes text color, background color, text
 * size factor, text padding and full-screen mode, sees each change on this screen at once, and
 * stores the values when OK is pressed. The constructor creates the color dialogs, the sliders and
 * the buttons, and then places them in the base scroll view with spacers between them. Dialog
 * approvals, slider moves and reset all go through the overridden setters. Each setter passes the
 * value to the base class, records it in a field and restyles this screen's own views.
 * saveSettings writes those fields to preferences and is called from buttonOk.
 */
package com.prisatix.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.prisatix.android.HorizontalSlider.OnPositionListener;

public class SettingsLayout extends AbstractOkCancelLayout {

	/**
	 * Pending full-screen choice: it starts from the stored preference, follows the check box, is
	 * cleared by reset and is written only by saveSettings or reset.
	 */
	private boolean _hasFullScreenMode = AbstractBasicActivity.getFullScreenModePreference();
	
	//modifiable settings
	private int _backgroundColor = Color.BLACK;
	/**
	 * Together with _backgroundColor above, these hold the values being previewed, which
	 * saveSettings writes. They start at the defaults, not at the stored preferences, and
	 * afterwards change only through the setters below.
	 */
	private int _textColor = Color.WHITE;
	private int _textPadding = DEFAULT_TEXT_PADDING;
	private float _textSizeFactor = ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR;
	
	private ScalableTextView _textViewSlidersDescription = null;
	private HorizontalLabeledSlider _sliderTextSizeFactor = null;
	private HorizontalLabeledSlider _sliderTextPadding = null;
	
	//color picker dialogs
	private ColorPickerDialog _colorPickerDialogText = null;
	private ColorPickerDialog _colorPickerDialogBackground = null;

	private LinearLayout _linearLayoutColorButtons = null;
	private Button _buttonTextColor = null;
	private Button _buttonBackgroundColor = null;
	private Button _buttonReset = null;
	private CheckBox _checkBoxFullScreen = null;
	
	public SettingsLayout(Activity activity) {
		super(activity, Text.get("Settings"));
		
		// initializeContent must run last because it places the dialogs' buttons, the sliders and
		// the check box that the earlier steps create.
		initializeColorPickerDialogs();
		initializeSliders();
		initializeButtons();
		initializeContent();
	}

	//--- initialization ---

	private void initializeColorPickerDialogs() {
		// An approved color goes through the matching setter, so it is previewed at once; nothing
		// is stored until OK.
		_colorPickerDialogText = new ColorPickerDialog(_activity, Text.get("Text Color"), _textColor, new ColorPickerDialog.OnColorApprovedListener() {
			@Override
			public void colorApproved(int color) {
				setTextColor(color);	
			}
		});
		
		_colorPickerDialogBackground = new ColorPickerDialog(_activity, Text.get("Background Color"), _backgroundColor, new ColorPickerDialog.OnColorApprovedListener() {
			@Override
			public void colorApproved(int color) {
				setBackgroundColor(color);	
			}
		});
	}
	
	private void initializeSliders() {
		// The slider starts at the stored factor, or at the default when none is stored; the
		// limits and step width come from ScalableTextView.
		float textSizeFactor = Program.getFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR);
		
		// The format shows three decimals, so a factor of 1.25 is shown as 1.250.
		_sliderTextSizeFactor = new HorizontalLabeledSlider(_activity, Text.get("Text Size Factor") + ": ", "%1.3f", true);
		_sliderTextSizeFactor.setValues(textSizeFactor, ScalableTextView.MIN_TEXT_SIZE_FACTOR, ScalableTextView.MAX_TEXT_SIZE_FACTOR, ScalableTextView.TEXT_SIZE_FACTOR_STEP_WIDTH);
		_sliderTextSizeFactor.setOnPositionListener(new OnPositionListener() {
			@Override
			public void onPositionChanged(View view) {
				// Moving the slider previews the new factor at once; setTextSizeFactor also writes
				// the value back into this slider.
				setTextSizeFactor(_sliderTextSizeFactor.getValue());
			}
		});
		
		int textPadding = Program.getIntPreference(KEY_TEXT_PADDING, DEFAULT_TEXT_PADDING);
		
		// The format shows no decimals, because padding is handled as a whole number.
		_sliderTextPadding = new HorizontalLabeledSlider(_activity, Text.get("Text Padding") + ": ", "%1.0f", true);
		_sliderTextPadding.setValues(textPadding, MIN_TEXT_PADDING, MAX_TEXT_PADDING, TEXT_PADDING_STEP_WIDTH);
		_sliderTextPadding.setOnPositionListener(new OnPositionListener() {
			@Override
			public void onPositionChanged(View view) {
				// getValue returns a float and the cast drops any fraction, so 12.7 becomes 12.
				setTextPadding((int)_sliderTextPadding.getValue());
			}
		});
	}
	
	private void initializeButtons() {
		_buttonTextColor = new Button(_activity);
		_buttonTextColor.setText(Text.get("Text Color"));
		_buttonTextColor.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
            	showTextColorDialog();
            }
        });
		
		_buttonBackgroundColor = new Button(_activity);
		_buttonBackgroundColor.setText(Text.get("Background Color"));
		_buttonBackgroundColor.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
            	showBackgroundColorDialog();
            }
        });
		
		_buttonReset = new Button(_activity);
		_buttonReset.setText(Text.get("Reset All Settings"));
		_buttonReset.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
            	reset();
            }
        });
		
		_checkBoxFullScreen = new CheckBox(_activity);
		_checkBoxFullScreen.setText(Text.get("Full-Screen Mode"));
		// Starts from the same stored preference as _hasFullScreenMode, so the box and the pending
		// value agree.
		_checkBoxFullScreen.setChecked(AbstractBasicActivity.getFullScreenModePreference());
		_checkBoxFullScreen.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
            	// The click has already toggled the box, so isChecked gives the new state; the
            	// value is only kept pending here.
            	_hasFullScreenMode = _checkBoxFullScreen.isChecked();
            }
        });
	}
	
	private void initializeContent() {
		// Views are added top to bottom: the row of color buttons, the description, the two
		// sliders, and then, after a bigger gap, the reset button and the full-screen box.
		AndroidTools.addSpacer(_activity, _linearLayoutScrollView, SPACER_HEIGHT);
		
		_linearLayoutColorButtons = new LinearLayout(_activity);
		_linearLayoutColorButtons.setOrientation(LinearLayout.HORIZONTAL);
		_linearLayoutColorButtons.setGravity(Gravity.CENTER);
		_linearLayoutColorButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_linearLayoutScrollView.addView(_linearLayoutColorButtons);
		
		// Each button gets weight 1, so the two color buttons share the row width equally.
		_linearLayoutColorButtons.addView(_buttonTextColor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		_linearLayoutColorButtons.addView(_buttonBackgroundColor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		AndroidTools.addSpacer(_activity, _linearLayoutScrollView, SPACER_HEIGHT);
		
		_textViewSlidersDescription = new ScalableTextView(_activity);
		_textViewSlidersDescription.setText(Text.get("SettingsSlidersDescriptionText"));
		_linearLayoutScrollView.addView(_textViewSlidersDescription, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		AndroidTools.addSpacer(_activity, _linearLayoutScrollView, SPACER_HEIGHT);
		
		_linearLayoutScrollView.addView(_sliderTextSizeFactor);

		AndroidTools.addSpacer(_activity, _linearLayoutScrollView, SPACER_HEIGHT);
		
		_linearLayoutScrollView.addView(_sliderTextPadding);

		AndroidTools.addSpacer(_activity, _linearLayoutScrollView, BIG_SPACER_HEIGHT);
		
		_linearLayoutScrollView.addView(_buttonReset, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_linearLayoutScrollView.addView(_checkBoxFullScreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	//--- user interface callbacks ---
	
	@Override
	protected void buttonOk(View view) {
		// The values are stored before the base class's OK handling runs. Cancel does not reach
		// this, so previewed changes are not stored.
		saveSettings();
		super.buttonOk(view);
	}

	//--- internal changes ---
	
	@Override
	public void setBackgroundColor(int color) {
		// Recording the color lets saveSettings store it and lets the next opening of the
		// background dialog start from it.
		super.setBackgroundColor(color);
		_backgroundColor = color;
	}

	@Override
	protected void setTextColor(int color) {
		super.setTextColor(color);
		_textColor = color;
		
		// Each view is checked for null, so the setter can run when that view has not been built
		// yet.
		if (_textViewCaption != null)
			_textViewCaption.setTextColor(color);
		
		if (_sliderTextSizeFactor != null)
			_sliderTextSizeFactor.setTextColor(color);
		
		if (_sliderTextPadding != null)
			_sliderTextPadding.setTextColor(color);
		
		if (_textViewSlidersDescription != null)
			_textViewSlidersDescription.setTextColor(color);
		
		if (_checkBoxFullScreen != null)
			_checkBoxFullScreen.setTextColor(color);
	}
	
	@Override
	protected void setTextSizeFactor(float factor) {
		super.setTextSizeFactor(factor);
		_textSizeFactor = factor;
		
		// setValue keeps the slider position in step when the factor comes from reset rather than
		// from the slider itself.
		if (_sliderTextSizeFactor != null) {
			_sliderTextSizeFactor.setValue(factor);
			_sliderTextSizeFactor.setTextSizeFactor(factor);
		}
		
		if (_textViewSlidersDescription != null)
			_textViewSlidersDescription.setTextSizeFactor(factor);
		
		if (_sliderTextPadding != null)
			_sliderTextPadding.setTextSizeFactor(factor);
	}
	
	@Override
	protected void setTextPadding(int padding) {
		super.setTextPadding(padding);
		_textPadding = padding;
		
		// The caption gets the padding on three sides and a fixed 20 below; the description gets
		// it only left and right, so a padding of 8 gives 8, 0, 8, 0.
		if (_textViewCaption != null)
			_textViewCaption.setPadding(padding, padding, padding, 20);
		
		if (_textViewSlidersDescription != null)
			_textViewSlidersDescription.setPadding(padding, 0, padding, 0);
	}

	//--- actions ---
	
	private void reset() {
		// The defaults are applied to the preview only and are stored when OK is pressed. The
		// full-screen preference is the exception and is written here at once.
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.BLACK);
		setTextPadding(DEFAULT_TEXT_PADDING);
		setTextSizeFactor(ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR);
		AbstractBasicActivity.setFullScreenModePreference(false);
		//keep the pending value and the check box in line with the reset preference
		_hasFullScreenMode = false;
		if (_checkBoxFullScreen != null)
			_checkBoxFullScreen.setChecked(false);
	}
	
	//--- settings ---
	
	private void saveSettings() {
		// Writes the values currently previewed; the full-screen value is stored through
		// AbstractBasicActivity rather than Program.
		Program.saveIntPreference(KEY_TEXT_COLOR, _textColor);
		Program.saveIntPreference(KEY_BACKGROUND_COLOR, _backgroundColor);
		Program.saveIntPreference(KEY_TEXT_PADDING, _textPadding);
		Program.saveFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, _textSizeFactor);
		AbstractBasicActivity.setFullScreenModePreference(_hasFullScreenMode);
	}
	
	//--- color picker dialogs ---
	
	private void showTextColorDialog() {
		// Passes the current color, so the dialog opens on the color now in use rather than the
		// one it was created with.
		if (_colorPickerDialogText != null)
			_colorPickerDialogText.show(_textColor);
	}

	public void showBackgroundColorDialog() {
		if (_colorPickerDialogBackground != null)
			_colorPickerDialogBackground.show(_backgroundColor);
	}
}

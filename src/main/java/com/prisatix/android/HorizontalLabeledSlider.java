/*
 * A vertical LinearLayout holds a horizontal row of label and value text above a HorizontalSlider.
 * Each change made through this class calls updateValueText, which writes the slider's value with
 * the format when the value is shown. Such changes are setValues, setValue, or the user moving the
 * slider once setOnPositionListener has been called. The color and text-size setters apply to both
 * texts.
 */
package com.prisatix.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A HorizontalSlider under a label and, optionally, its value written with a format such as
 * "%1.0f".
 */
public class HorizontalLabeledSlider extends LinearLayout {
	private ScalableTextView _textViewLabel = null;
	private ScalableTextView _textViewValue = null;
	private HorizontalSlider _slider = null;
	/**
	 * Passed to String.format with the slider value as a float, so it must take one floating-point
	 * argument; for example, "%1.0f" writes 2.6 as "3". It is read only while showValue is true.
	 */
	private String _format = null;
	private boolean _showValue = true;

	public HorizontalLabeledSlider(Context context, String label, String format, boolean showValue) {
		super(context);
		_format = format;
		_showValue = showValue;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayoutLabel = new LinearLayout(context);
		linearLayoutLabel.setOrientation(LinearLayout.HORIZONTAL);
		_textViewLabel = new ScalableTextView(context);
		_textViewLabel.setText(label);
		linearLayoutLabel.addView(_textViewLabel);
		_textViewValue = new ScalableTextView(context);
		// GONE rather than INVISIBLE, so a hidden value takes no room in the row.
		_textViewValue.setVisibility(showValue ? View.VISIBLE : View.GONE);
		linearLayoutLabel.addView(_textViewValue);
		addView(linearLayoutLabel);

		_slider = new HorizontalSlider(context);
		addView(_slider);
		// Writes the slider's starting value right away, so a shown value text is filled from the
		// start.
		updateValueText();
	}

	public void setValues(float value, float minValue, float maxValue, float increment) {
		_slider.setValues(value, minValue, maxValue, increment);
		updateValueText();
	}

	public float getValue() {
		return _slider.getValue();
	}

	public void setValue(float value) {
		_slider.setValue(value);
		updateValueText();
	}

	/**
	 * The listener hears of the user's moves after the value text shows the new value.
	 */
	public void setOnPositionListener(final HorizontalSlider.OnPositionListener listener) {
		_slider.setOnPositionListener(new HorizontalSlider.OnPositionListener() {
			// Even with a null listener, this wrapper keeps the value text in step with the user's
			// moves.
			public void onPositionChanged(View sliderView) {
				updateValueText();
				// The listener receives this labeled slider as its view, not the inner slider.
				if (listener != null)
					listener.onPositionChanged(HorizontalLabeledSlider.this);
			}
		});
	}

	public void setSliderBackgroundColor(int color) {
		_slider.setBackgroundColor(color);
	}

	public void setTextColor(int color) {
		_textViewLabel.setTextColor(color);
		_textViewValue.setTextColor(color);
	}

	public void setTextSizeFactor(float factor) {
		_textViewLabel.setTextSizeFactor(factor);
		_textViewValue.setTextSizeFactor(factor);
	}

	private void updateValueText() {
		if (_showValue)
			_textViewValue.setText(String.format(_format, _slider.getValue()));
	}
}

package com.prisatix.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 *	Wrapper for SeekBar that enables setting of min, max, and increment values.
 */
public class HorizontalSlider extends SeekBar {

	private static final int PADDING_HORZ = 10;
	private boolean _isWidthInitialized = false;
	private boolean _isEnabled = true;
	
    private float _value = 1.0f;
    private float _minValue = 0.0f;          // Minimum value
    private float _maxValue = 1.0f;          // Maximum value
    /**
     * These defaults are computed once at construction; setValues recomputes delta and per-pixel
     * change but not the increment default.
     */
    private float _deltaValue = _maxValue - _minValue;
    private float _increment = _deltaValue * 0.005f;			// Amount to round value to the nearest of
    
    private ViewGroup.LayoutParams _layoutParams = null;
    
    // Slider
	private int _width = 1000;						// Actual width is initialized in initializeWidth()
    private int _sliderStroke = _width - PADDING_HORZ - PADDING_HORZ;
    private int _sliderPosition = _sliderStroke;

    /**
     * Example: a range of 0 to 255 on a 980 pixel stroke gives about 0.26 per pixel.
     */
    private float _sliderValueChangePerPixel = _deltaValue / _sliderStroke;
    
    private OnPositionListener _onPositionListener = null;
    
    /**
     * Interface to notify when the slider's value has changed.
     */
    public interface OnPositionListener{
    	/**
    	 * Notify when the slider's value has changed.
    	 * @param sliderView the slider that has changed.
    	 */
    	public void onPositionChanged(View sliderView);
    }
    
    /**
     * @param context application context
     */
    public HorizontalSlider(Context context){
    	super(context);
    	
    	_layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(_layoutParams);
		setMax(_sliderStroke);
		setVisibility(View.VISIBLE);
		setPadding(PADDING_HORZ, 0, PADDING_HORZ, 0);
		setHapticFeedbackEnabled(true);
		setEnabled(true);
    }

    /**
     * Set the max width to the actual measured width.
     */
    public void initializeWidth(){
    	
    	// Runs at most once successfully; if the view has no width yet it retries on the next
    	// touch.
    	if (!_isWidthInitialized) {
    		
     		_width = getWidth();
   		
    		if (_width <= 0) {
    			_width = getMeasuredWidth();
    		}
     		
     		if (_width > 0){
     			_sliderStroke = _width - PADDING_HORZ - PADDING_HORZ;
     			setMax(_sliderStroke);
     			// Reapplies the stored range so the per-pixel change and thumb position match the
     			// new stroke.
     			setValues(_value, _minValue, _maxValue, _increment);
     			_isWidthInitialized = true;
     		}
    	}

    }
    
    /**
     * Set all values at once.
     * @param value the current value
     * @param minValue the minimum value of the value range
     * @param maxValue the maximum value of the value range
     * @param increment slider values will be snapped to this increment
     */
    public void setValues(float value, float minValue, float maxValue, float increment){
    	_minValue = Math.min(minValue, maxValue);
    	_maxValue = Math.max(minValue, maxValue);
    	
    	_deltaValue = _maxValue - _minValue;
    	_increment = increment;
    	// Guards against division by zero for a stroke of zero or negative width.
    	if (_sliderStroke > 1e-15f) {
    		_sliderValueChangePerPixel = _deltaValue / _sliderStroke;
    	}else{
    		_sliderValueChangePerPixel = 0;
    	}
    	
    	setValue(value);
    	
    }
    
    /**
     * @return the current slider value
     */
    public float getValue(){
		return _value;
	}

    /**
     * @param value the slider value will be set to this value
     */
    public void setValue(float value){
		
    	_value = Tools.clamp(value, _minValue, _maxValue);
		// Snapping is skipped at the ends, so min and max stay reachable even when the range is
		// not a multiple of the increment.
		if (_increment > 1e-15f  &&  _value > _minValue  &&  _value < _maxValue){
			_value = Math.round(_value / _increment) * _increment;
		}
		
    	// A zero range, where min equals max, puts the thumb at the far end.
    	if (_sliderValueChangePerPixel > 1e-15f){
			_sliderPosition = Math.round((_value - _minValue) / _sliderValueChangePerPixel);
		}else{
			_sliderPosition = _sliderStroke;
		}
		_sliderPosition = Tools.clamp(_sliderPosition, 0, _sliderStroke);
		
		setProgress(_sliderPosition);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
   		
    	if (!_isEnabled){
    		return false;
    	}
    	
    	// Width is taken lazily on the first touch because it is not known at construction time.
    	if (!_isWidthInitialized){
    		initializeWidth();
    	}
    	
    	if (!_isWidthInitialized){
    		return false;
    	}
    	

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:

			// Touch x includes the left padding, which is removed to get the position along the
			// stroke.
			_sliderPosition = Math.round(event.getX()) - PADDING_HORZ;
 			_sliderPosition = Tools.clamp(_sliderPosition, 0, _sliderStroke);
 			
 			setValue(_minValue  +  _sliderPosition * _sliderValueChangePerPixel);
 			
			// Only user touches notify the listener; setValue and setValues never do.
			if (_onPositionListener != null){
				_onPositionListener.onPositionChanged(this);		
			}
			break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
			break;
        }
        // Returning true consumes the touch so the base SeekBar never moves the thumb on its own.
        return true;
    }
    
    /**
     * Set the listener that will get notification when the slider's value has changed.
     * @param onPositionListener the listener to set
     */
    public void setOnPositionListener(OnPositionListener onPositionListener){
    	_onPositionListener = onPositionListener;
    }
}

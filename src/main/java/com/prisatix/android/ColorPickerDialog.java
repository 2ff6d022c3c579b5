/*
 * Lets the user pick a color with red, green and blue sliders plus a brightness slider, shows the
 * result on a large color button, and reports it through OnColorApprovedListener when OK is
 * pressed. The channel fields _r, _g, _b and _v are the shared state. Each slider listener writes
 * its own field, then calls updateColorUsingRgb or updateColorUsingV, which recompute _color and
 * push the derived values back to the button and sliders. Views are only built in onCreate, so
 * every update method null-checks them and can safely run before the dialog is first shown.
 */
package com.prisatix.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** 
 * 	Dialog that allows users to select a color.
 */
public class ColorPickerDialog extends Dialog {
	
	/**
	 * Current color as an ARGB int and the value OK reports; once any slider moves, Color.rgb
	 * rebuilds it fully opaque.
	 */
	private int _color = 0;
	private int _r = 0;
	private int _g = 0;
	private int _b = 0;
	/**
	 * Brightness, kept equal to _r + _g + _b, so it ranges from 0 to 765.
	 */
	private int _v = 0;
	
	private ScrollView _scrollViewRoot = null;
	private LinearLayout _linearLayoutContent = null;
	private LinearLayout _linearLayoutButtons = null;
	
	private Button _buttonOk = null;
	private Button _buttonCancel = null;
	private Button _buttonColor = null;
	
	private HorizontalLabeledSlider _sliderR = null;
	private HorizontalLabeledSlider _sliderG = null;
	private HorizontalLabeledSlider _sliderB = null;
	private HorizontalLabeledSlider _sliderV = null;
	
	private OnColorApprovedListener _onColorApprovedListener = null;
	
	/**
	 * @param context application context
	 * @param title dialog title
	 * @param initialColor the initial color selected
	 * @param onColorApprovedListener listener for the OK button
	 */
	public ColorPickerDialog(Context context, String title, int initialColor, OnColorApprovedListener onColorApprovedListener){
		super(context);
		
		_onColorApprovedListener = onColorApprovedListener;
		
		_color = initialColor;

		// A null title is replaced with an empty string before setTitle.
		if (title == null){
			title = "";
		}
		setTitle(title);
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext(); 
        
        _scrollViewRoot = new ScrollView(context);
        _scrollViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));;
    
        _linearLayoutContent = new LinearLayout(context);
        _linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        _linearLayoutContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _scrollViewRoot.addView(_linearLayoutContent);
        
        // The buttons and sliders must exist before they are added below; initializeButtons also
        // paints the color button with the current _color.
        initializeButtons();
        initializeSliders();
        
        _linearLayoutContent.addView(_buttonColor);
        AndroidTools.addSpacer(context, _linearLayoutContent, 5);
        
        _linearLayoutContent.addView(_sliderR);
        _linearLayoutContent.addView(_sliderG);
        _linearLayoutContent.addView(_sliderB);
        
        AndroidTools.addSpacer(context, _linearLayoutContent, 5);       
        _linearLayoutContent.addView(_sliderV);
        
        AndroidTools.addSpacer(context, _linearLayoutContent, 25);       
        
        
        // Add OK and Cancel buttons
        _linearLayoutButtons = new LinearLayout(context);
        _linearLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
        _linearLayoutButtons.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
       	_linearLayoutButtons.addView(_buttonOk);
       	_linearLayoutButtons.addView(_buttonCancel);
        
        _linearLayoutContent.addView(_linearLayoutButtons);
        
        setContentView(_scrollViewRoot);  
        
        // Runs last, once the sliders exist, so they take their positions from _color rather than
        // from whatever the channel fields held when they were created.
        updateChannelsUsingColor();
    }
    
    protected void initializeButtons(){
    	Context context = getContext();

        // Large button that displays the currently selected color
        _buttonColor = new Button(context);
        _buttonColor.setBackgroundColor(_color);
        _buttonColor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Create the buttons to add two buttons, OK and Cancel   
        _buttonOk = new Button(context);
        _buttonOk.setText(Text.get("OK"));
        // OK and Cancel both have weight 1.0, so they split the button row between them.
        _buttonOk.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        _buttonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// With no listener, OK just closes the dialog without reporting a color.
					if (_onColorApprovedListener != null){
						_onColorApprovedListener.colorApproved(_color);
					}
					dismiss();
				}
        });
 
		_buttonCancel = new Button(context);
		_buttonCancel.setText(Text.get("Cancel"));
		_buttonCancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		_buttonCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// cancel() is used instead of the OK path, so no color is reported;
						// Dialog.cancel also notifies any cancel listener set on the dialog.
						cancel();
					}
		});
    }
    
    protected void initializeSliders(){

    	Context context = getContext();
        
    	_sliderR = new HorizontalLabeledSlider(context, Text.get("Red") + ": ", "%1.0f", true);
    	_sliderR.setSliderBackgroundColor(Color.RED);
    	// The channel range is 0 to 255 in steps of 1, which matches what Color.rgb accepts.
    	_sliderR.setValues(_r, 0.0f, 255.0f, 1.0f);  
    	
    	_sliderR.setOnPositionListener(new com.prisatix.android.HorizontalSlider.OnPositionListener() {
    		
    		public void onPositionChanged(View view){
    			_r = (int)_sliderR.getValue();
    			updateColorUsingRgb();
    		}
    	});
    	
    	_sliderG = new HorizontalLabeledSlider(context, Text.get("Green") + ": ", "%1.0f", true);
    	_sliderG.setSliderBackgroundColor(Color.GREEN);
    	_sliderG.setValues(_g, 0.0f, 255.0f, 1.0f);
    	_sliderG.setOnPositionListener(new com.prisatix.android.HorizontalSlider.OnPositionListener() {
    		
    		public void onPositionChanged(View view){
    			_g = (int) _sliderG.getValue();
    			updateColorUsingRgb();
    		}
    	});
    	
    	_sliderB = new HorizontalLabeledSlider(context, Text.get("Blue") + ": ", "%1.0f", true);
    	_sliderB.setSliderBackgroundColor(Color.BLUE);
    	_sliderB.setValues(_g, 0.0f, 255.0f, 1.0f);
    	_sliderB.setOnPositionListener(new com.prisatix.android.HorizontalSlider.OnPositionListener() {
    		
    		public void onPositionChanged(View view){
    			_b = (int) _sliderB.getValue();
    			updateColorUsingRgb();
    		}
    	});
    	
    	_sliderV = new HorizontalLabeledSlider(context, Text.get("Brightness"), "%1.0f", false);
    	// 765 is 3 × 255, the largest possible sum of the three channels.
    	_sliderV.setValues(_v, 0.0f, 765.0f, 1.0f);
    	_sliderV.setOnPositionListener(new com.prisatix.android.HorizontalSlider.OnPositionListener() {
    		
    		public void onPositionChanged(View view){
    			_v = (int) _sliderV.getValue();
    			updateColorUsingV();
    		}
    	});
    }
    
    /** Update the color of the color button.
     */
    public void updateColorButton(){
        if (_buttonColor != null){
        	_buttonColor.setBackgroundColor(_color);
        }        
    }
    
    /** Update the current color using the RGB values and update the current V value
     */
    public void updateColorUsingRgb(){
		// Example: r=255, g=128, b=0 gives _v=383. Only the V slider is refreshed, because the RGB
		// slider the user moved already shows its own value.
		_color = Color.rgb(_r, _g, _b);
		_v = _r + _g + _b;
		updateColorButton();
		if (_sliderV != null){
			_sliderV.setValue(_v);
		}
    }
    
    /** Update the current color using the current V value and the RGB values collectively.
     */
    public void updateColorUsingV(){
    	// The brightness change is split evenly across the three channels, and each result is
    	// clamped. Example: r=100, g=50, b=250 with _v moved to 460 gives deltaV 60 and delta 20,
    	// so the channels become 120, 70 and 255 (blue clamped from 270). _v is then recomputed as
    	// 445 and the V slider jumps back to that value.
    	int deltaV = _v - _r - _g - _b;
    	int delta = Math.round(deltaV/3.0f);
    	
		_r = Tools.clamp(_r + delta, 0, 255);
		_g = Tools.clamp(_g + delta, 0, 255);
		_b = Tools.clamp(_b + delta, 0, 255);
		
		_color = Color.rgb(_r, _g, _b);
		_v = _r + _g + _b;
		updateColorButton();
		updateSliders();
    }
    
    /** Use current color to initialize the RGB values and then follow with an update of the current V value
     */
    public void updateChannelsUsingColor(){
		// Only the red, green and blue bytes are copied into the channel fields; alpha is not
		// kept.
		_r = Color.red(_color);
		_g = Color.green(_color);
		_b = Color.blue(_color);
		_v = _r + _g + _b;
		updateSliders();
    }

    /** Update all sliders with their corresponding current states.   
     * <br/>Note that this may cause an update listener to be called.
     */
    public void updateSliders(){
		// Before onCreate the sliders are null, so each one is skipped.
		if (_sliderR != null){
			_sliderR.setValue(_r);
		}
		
		if (_sliderG != null){
			_sliderG.setValue(_g);
		}
		
		if (_sliderB != null){
			_sliderB.setValue(_b);
		}
		
		if (_sliderV != null){
			_sliderV.setValue(_v);
		}
    }
    
    /** Show the color picker with a specific initial selection color.
     * @param initialColor
     */
    public void show(int initialColor){
		// State is set before super.show(). On the first show, onCreate builds the views from this
		// color. On later shows, the existing button and sliders are updated directly.
		_color = initialColor;
		updateColorButton();
		updateChannelsUsingColor();
		super.show();
    }
    
    /**
     *	Callback interface to get when the OK button is clicked.
     */
    public interface OnColorApprovedListener{
    	/**
    	 * Receives _color as it stands at the moment OK is pressed.
    	 */
    	public void colorApproved(int color);
    }
}

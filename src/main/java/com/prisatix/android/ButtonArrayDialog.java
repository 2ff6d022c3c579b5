package com.prisatix.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Dialog that shows a scrolling text area and a list of buttons in either a vertical or horizontal column. 
 * If vertical, the buttons will use the full width of the window.  
 * If horizontal, the buttons will share the width equally.
 * 
 */
public class ButtonArrayDialog extends Dialog {
	private static final int TEXT_PADDING = 15;
	private int _buttonOrientation = LinearLayout.VERTICAL;

	private ScrollView _scrollViewRoot = null;
	private LinearLayout _linearLayoutContent = null;
	private LinearLayout _linearLayoutButtons = null;
	private ScalableTextView _textView = null;

	private String _title = null;
	private String _text = null;
	private Button[] _buttons = null;

	private Context _context = null;
	
	/**
	 * @param context application context
	 * @param title dialog title
	 * @param text main text content
	 * @param buttons buttons to be included in the dialog
	 */
	public ButtonArrayDialog(Context context, String title, String text, Button[] buttons){
		super(context);
		initialize(context, title, text, buttons, LinearLayout.VERTICAL);
	}
	
	/**
	 * @param context application context
	 * @param title dialog title
	 * @param text main text content
	 * @param buttons buttons to be included in the dialog
	 * @param orientation either LinearLayout.VERTICAL or LinearLayout.HORIZONTAL
	 */
	public ButtonArrayDialog(Context context, String title, String text, Button[] buttons, int orientation){
		super(context);
		initialize(context, title, text, buttons, orientation);
	}

	/**
	 * Stores the arguments only; views are built later in onCreate, so changes to these fields
	 * before the dialog is first created still take effect.
	 */
	private void initialize(Context context, String title, String text, Button[] buttons, int orientation){
		_context = context;
		_title = title;
		_text = text;
		_buttons = buttons;
		
		// Any orientation other than HORIZONTAL, including invalid values, leaves the buttons
		// stacked vertically.
		if (orientation == LinearLayout.HORIZONTAL) {
			_buttonOrientation = orientation;
		}

		// A null title leaves the dialog's default title untouched rather than clearing it.
		if (_title != null){
			setTitle(_title);
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _scrollViewRoot = new ScrollView(_context);
        _scrollViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));;
        
        _linearLayoutContent = new LinearLayout(_context);
        _linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        _linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _scrollViewRoot.addView(_linearLayoutContent);
        
        // Null or empty text adds no text view, so the dialog then holds only the button row.
        if (_text != null && _text.length() > 0){
            _textView = new ScalableTextView(_context);
            _textView.setText(_text);
            _textView.setPadding(TEXT_PADDING, 0, TEXT_PADDING, TEXT_PADDING);
            _linearLayoutContent.addView(_textView);
        }
        
        // With a null or empty button array no button row is added at all.
        if (_buttons != null && _buttons.length > 0){
        	_linearLayoutButtons = new LinearLayout(_context);
        	_linearLayoutButtons.setOrientation(_buttonOrientation);
        	_linearLayoutButtons.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	_linearLayoutContent.addView(_linearLayoutButtons);
        	
        	for(Button button: _buttons){
       			// Null entries in the array are skipped, so gaps in the array leave no empty
       			// slots.
       			if (button != null){
       				if (_buttonOrientation == LinearLayout.HORIZONTAL){
       					// Weight 1.0 on every button makes them split the row width equally; a
       					// width of 0 is what lets the weight decide the whole share.
       					button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
       				}else{
       					// Vertical buttons each take the full width of the window.
       					button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
       				}
           			// A button that already has a parent cannot be added again, so the same Button
           			// instances cannot be reused across two dialogs at once.
           			_linearLayoutButtons.addView(button);
           		}
        	}
        }
        
        // The scroll view is the root, so long text scrolls while the buttons stay below it inside
        // the same scrolling area.
        setContentView(_scrollViewRoot);
    }
    
}

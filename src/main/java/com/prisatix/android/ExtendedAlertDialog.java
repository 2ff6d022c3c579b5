/*
 * Builds a cancelable AlertDialog with a title and, for non-empty text, a padded ScrollTextView
 * body.
 */
package com.prisatix.android;

import android.app.AlertDialog;
import android.content.Context;

/**
 *	Wrapper for AlertDialog
 */
public class ExtendedAlertDialog extends AlertDialog {
	
	static final int TEXT_PADDING = 15;

	public ExtendedAlertDialog(Context context, String title, String text){
		super(context);
		
		setTitle(title);
		setCancelable(true);
		
		// Null or empty text leaves the dialog without a body view.
		if (text != null && text.length() > 0){
			ScrollTextView textView = new ScrollTextView(context);
			textView.setText(text);
			setView(textView, TEXT_PADDING, TEXT_PADDING, TEXT_PADDING, TEXT_PADDING);
		}
	}

}

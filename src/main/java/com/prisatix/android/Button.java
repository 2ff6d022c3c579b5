package com.prisatix.android;

import android.content.Context;

/**
 * The framework's button, made in code by its layouts and dialogs.
 */
public class Button extends android.widget.Button {
	/**
	 * Only the Context constructor exists, so this button can't be inflated from XML.
	 */
	public Button(Context context) {
		super(context);
	}
}

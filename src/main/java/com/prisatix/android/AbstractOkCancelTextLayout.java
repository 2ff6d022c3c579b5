/*
 * Extends the OK/Cancel layout with a body of HTML content. The content sits in a transparent text
 * view inside the inherited scroll container and uses the stored text color, which is white when
 * none is set.
 */
package com.prisatix.android;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;

public abstract class AbstractOkCancelTextLayout extends AbstractOkCancelLayout {

    protected ScalableTextView _textViewContent = null;

    public AbstractOkCancelTextLayout(Activity activity, String headline, String contentText) {
        super(activity, headline);
        _textViewContent = new ScalableTextView(activity);
        _textViewContent.setBackgroundColor(Color.TRANSPARENT);
        _textViewContent.setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Color.WHITE));
        _textViewContent.setTypeface(_textViewContent.getTypeface(), Typeface.NORMAL);
        _textViewContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _textViewContent.setHtmlText(contentText, null, true);
        // Putting the view in the scroll container's layout lets long content scroll.
        _linearLayoutScrollView.addView(_textViewContent);
    }

    @Override
    public void setTextPadding(int padding) {
        super.setTextPadding(padding);
        // The content view may not exist yet, so padding is applied to it only after it has been
        // created.
        if (_textViewContent != null) {
            _textViewContent.setPadding(padding, padding, padding, padding);
        }
    }
}

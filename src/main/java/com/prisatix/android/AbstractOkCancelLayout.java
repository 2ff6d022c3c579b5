/*
 * Adds a Cancel button next to the inherited OK button and lays both out again whenever the
 * orientation changes. Cancel closes the activity. In portrait both captions stay horizontal and
 * the two buttons get equal weight. In landscape each caption is broken into one character per
 * line, Cancel is added first and OK gets twice the weight.
 */
package com.prisatix.android;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractOkCancelLayout extends AbstractBackButtonLayout {

    protected com.prisatix.android.Button _buttonCancel = null;

    public AbstractOkCancelLayout(Activity activity, String headline) {
        super(activity, headline);
        _buttonCancel = new com.prisatix.android.Button(_activity);
        _buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _activity.finish();
            }
        });
    }

    @Override
    public void setPortraitOrLandscape() {
        super.setPortraitOrLandscape();

        float relWidth;
        // Clearing first lets the same two button objects be added again on every orientation
        // change.
        removeAllButtons();
        setButtonContainerPadding();
        if (_isPortrait) {
            relWidth = MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT;
            _buttonOk.setText(Text.get("OK"));
            _buttonCancel.setText(Text.get("Cancel"));
            _buttonCancel.setLineSpacing(VERTICAL_TEXT_LINE_SPACING_EXTRA, 1);
            addButton(_buttonOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            addButton(_buttonCancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            relWidth = MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE;
            _buttonOk.setText(Tools.verticalText(Text.get("OK"), "\n"));
            _buttonCancel.setText(Tools.verticalText(Text.get("Cancel"), "\n"));
            _buttonCancel.setLineSpacing(VERTICAL_TEXT_LINE_SPACING_EXTRA, VERTICAL_TEXT_LINE_SPACING_MULTIPLIER);
            addButton(_buttonCancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Weights 2 and 1 give OK two thirds of the space along the container and Cancel one
            // third.
            addButton(_buttonOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        }

        // The minimum width scales with the text size; for example, a factor of 3 with 20 px text
        // gives a 60 px minimum.
        _buttonOk.setMinWidth((int) (relWidth * _buttonOk.getTextSize()));
        _buttonCancel.setMinWidth((int) (relWidth * _buttonCancel.getTextSize()));
    }
}

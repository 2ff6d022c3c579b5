/*
 * Builds a dialog of buttons each time it is shown. show empties the button list and calls the
 * subclass's create, which adds buttons through addButton. It then passes the dialog, title and
 * buttons to AndroidTools.showDialog. A null parent leaves both the context and the dialog null.
 */
package com.prisatix.android;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public abstract class AbstractOptionsDialog {

    private String _title = "";
    private Context _context = null;
    private Dialog _dialog = null;
    private ArrayList<com.prisatix.android.Button> _buttons = new ArrayList<com.prisatix.android.Button>();

    public AbstractOptionsDialog(Context parent, String title) {
        if (parent != null) {
            _context = parent;
            _dialog = new Dialog(parent, android.R.style.Theme_Dialog);
            // A null title keeps the empty-string default.
            if (title != null) {
                _title = title;
            }
        }
    }

    protected void addButton(String text, View.OnClickListener listener) {
        _buttons.add(AndroidTools.getButton(_context, text, listener));
    }

    protected void addButton(int textColor, String text, View.OnClickListener listener) {
        _buttons.add(AndroidTools.getButton(_context, textColor, text, listener));
    }

    public void show() {
        // Clearing first stops buttons from an earlier show from appearing twice, since create
        // adds them all again.
        _buttons.clear();
        create();
        AndroidTools.showDialog(_context, _dialog, _title, _buttons);
    }

    public abstract void create();

    protected void dismiss() {
        _dialog.dismiss();
    }
}

/*
 * Forwards the whole text, as a String, to a single listener after each edit; the other two
 * watcher hooks are left empty.
 */
package com.core.mp3.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.core.mp3.listener.IInputValueChange;

/**
 * A text field that reports each change of its value and shows an inline error.
 */
public class InputValueView extends AppCompatEditText {
    private IInputValueChange mValueChangeListener;

    public InputValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including changes made through setText; with no listener
                // set, the change goes unreported.
                if (mValueChangeListener != null) mValueChangeListener.onChange(s.toString());
            }
        });
    }

    public void setValueChangeListener(IInputValueChange listener) {
        // Replaces any earlier listener, and null turns reporting off.
        mValueChangeListener = listener;
    }

    public void showError(String error) {
        // setError shows the framework's error popup on the field, and null clears it.
        setError(error);
    }
}

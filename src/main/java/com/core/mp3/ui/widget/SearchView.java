/*
 * Builds a search box from an edit field and a clear button, and passes user actions to up to
 * three callbacks set through setListener. Each text change reports the new value and shows the
 * clear button only while there is text. The search key reports the current text, and focus
 * changes or taps report focus. All callbacks start as null and are checked before use, so the
 * view works before any listener is set.
 */
package com.core.mp3.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.listener.IFocusChange;
import com.core.mp3.listener.IInputValueChange;
import com.core.mp3.listener.ISearchListener;

public class SearchView extends LinearLayout {
    private ImageButton mClearButton;
    private AppCompatEditText mSearchInput;
    private IInputValueChange mOnValueChange;
    private IFocusChange mOnFocusChange;
    private ISearchListener mSearchListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs from the constructor. Every other method relies on the two fields it fills in.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.search_view, this);
        mSearchInput = view.findViewById(R.id.searchInputView);
        mClearButton = view.findViewById(R.id.clearButton);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable becomes an empty string, so the callback never gets null.
                String value = s != null ? s.toString() : "";
                if (mOnValueChange != null) {
                    mOnValueChange.onChange(value);
                }
                // Example: after the user deletes the last character, the value is "" and the
                // button is set to GONE.
                mClearButton.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
            }
        });
        // Returning true consumes only the search action. Other editor actions return false, so
        // their default handling still runs.
        mSearchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mSearchListener != null) {
                    mSearchListener.onPerformSearch(getCurrentValue());
                }
                // Moves the cursor to the end of the text after the search is reported.
                mSearchInput.setSelection(getCurrentValue().length());
                return true;
            }
            return false;
        });
        mSearchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (mOnFocusChange != null) {
                mOnFocusChange.onFocusChange(hasFocus);
            }
        });
        // A tap reports focus as true even when the field already has focus, because the focus
        // listener fires only when focus actually changes.
        mSearchInput.setOnClickListener(v -> {
            if (mOnFocusChange != null) {
                mOnFocusChange.onFocusChange(true);
            }
        });
        // Setting "" goes through the text watcher, which reports the empty value and hides the
        // button.
        mClearButton.setOnClickListener(v -> mSearchInput.setText(""));
    }

    /**
     * Replaces all three callbacks at once. Passing null for one turns that notification off.
     */
    public void setListener(IInputValueChange listener, IFocusChange focusChange, ISearchListener searchListener) {
        mOnValueChange = listener;
        mOnFocusChange = focusChange;
        mSearchListener = searchListener;
    }

    public void setTouchMode(boolean mode) {
        mSearchInput.setFocusableInTouchMode(mode);
    }

    public void requestFocusInput() {
        mSearchInput.requestFocus();
    }

    /**
     * Also goes through the text watcher, so a value set in code is reported to the value-change
     * callback like typed text.
     */
    public void setValue(String input) {
        mSearchInput.setText(input);
    }

    public String getCurrentValue() {
        return mSearchInput.getEditableText().toString();
    }
}

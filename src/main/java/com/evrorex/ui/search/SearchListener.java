/*
 * Connects a search text field to a GenericFeedListAdaptor. Every text change re-filters the
 * adaptor using the current search position and the field's text. Changing the position also
 * re-filters, and then re-attaches the adaptor to the generic feed list view so the list redraws.
 * Focus changes show the soft keyboard on gain and hide it on loss. beforeTextChanged,
 * afterTextChanged, onEditorAction, stopSearching and onClick have no effect, apart from
 * onEditorAction returning false.
 */
package com.evrorex.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.ui.builder.module.GenericFeedListAdaptor;
import com.evrorex.ui.framework.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import lombok.Getter;

/**
 * SearchListener implements TextWatcher and OnFocusChangeListener for filtering data as user is typing.
 * Also modifies and shows listview after data is filtered.
 * 
 */
public class SearchListener
        implements TextWatcher, View.OnFocusChangeListener
{
    private GenericFeedListAdaptor genericFeedAdaptor;
    private EditText searchText;
    @Getter
    private BaseActivity baseActivity;
    /**
     * This index is the first argument of every filter call. It stays 1 until setSearchPosition is
     * called.
     */
    private int searchPosition = 1;

    public SearchListener(
            GenericFeedListAdaptor genericFeedAdaptor,
            EditText searchText,
            BaseActivity baseActivity) {
        this.genericFeedAdaptor = genericFeedAdaptor;
        this.searchText = searchText;
        this.baseActivity = baseActivity;
    }

    public void setSearchPosition(
            int searchPosition) {
        this.searchPosition = searchPosition;
        // Filtering immediately means a position switch also applies to text the user has already
        // typed.
        genericFeedAdaptor.filter(this.searchPosition, searchText.getText().toString());
        notifyChange();
    }

    private void notifyChange() {
        // The list is looked up in the activity on every call, so the activity's current layout
        // must contain genericfeed_ListView. Without it the lookup returns null and setAdapter
        // throws.
        PullToRefreshListView mListView =
                (PullToRefreshListView) this.baseActivity.findViewById(R.id.genericfeed_ListView);
        mListView.setAdapter(genericFeedAdaptor);
        mListView.invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(
            Editable s) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(
            CharSequence s, int start, int count, int after) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count) {
        // Unlike setSearchPosition, typing only re-filters; it does not re-set the list's adapter
        // or invalidate the list.
        genericFeedAdaptor.filter(this.searchPosition, searchText.getText().toString());
    }

    public boolean onEditorAction(
            TextView exampleView,
            int actionId,
            KeyEvent event) {
        return false;
    }

    public void stopSearching() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFocusChange(
            final View pView,
            final boolean pHasFocus) {
        InputMethodManager imm =
                (InputMethodManager) this.baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (pHasFocus) {
            Log.i("textbox", "focused");
            imm.showSoftInput(pView, 0);
        } else {
            imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
            this.stopSearching();
        }
    }

    public void onClick(
            View v) {
    }
}

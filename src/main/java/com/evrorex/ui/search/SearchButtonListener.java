package com.evrorex.ui.search;

import android.view.View;

/**
 * Listens to clicks on the search button and performs the search action.
 * 
 */
public class SearchButtonListener
        implements View.OnClickListener
{
    private SearchListener searchListener;
    private int searchPosition;

    /**
     * Creates SearchButtonListener.
     * 
     * @param searchListener listener for the search action
     * @param position index of the current item
     */
    public SearchButtonListener(
            SearchListener searchListener,
            int position) {
        this.searchListener = searchListener;
        this.searchPosition = position;
        // Setting the position here filters the adapter immediately, so searchListener must not be
        // null despite the check in onClick.
        this.searchListener.setSearchPosition(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(
            View view) {
        if (searchListener != null) {
            // The position is reapplied on click because several buttons may share one listener
            // with different positions.
            this.searchListener.setSearchPosition(this.searchPosition);
            this.searchListener.getBaseActivity().toggleSearch();
        }
    }
}

/*
 * Base adapter that lays out rows as a category header followed by that category's items, one
 * section after another, and maps each list position to a header or an item. Subclasses supply the
 * views, the item count for each section and whether categories are on. With categories off or
 * isSearching set, positions go straight to getListItemView. getCount returns 0 here, so a
 * subclass must override it for any row to show.
 */
package com.evrorex.ui.builder.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CategorizedAdapter extends BaseAdapter {

	/**
	 * map of the extra data to be place in the Modules model 'genericDictionary'
	 * but that is used for templates.
	 */
	public final static String STORY_TEMPLATE= "storyTemplate";
	/**
	 * Category of the last row built; it stays -1 until the first call, so the first row requested
	 * in categorized mode is built as a header.
	 */
	private int currentCat = -1;
	public Boolean isSearching = false;
	/**
	 * Every item view built, grouped by category index; entries are only ever added, never
	 * removed.
	 */
	private ArrayList<ArrayList<View>> itemViews = new ArrayList<ArrayList<View>>();
	/**
	 * Toggle state for each category; a key that is absent reads as false.
	 */
	private HashMap<Integer, Boolean> catVisibility = new HashMap<Integer, Boolean>();
	
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {

	    return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public abstract View getCategoryView(View v, int pos);	
	public abstract View getListItemView(View v, int pos, int catPos);
	public abstract boolean isCategoriesEnabled();
	public abstract int itemsInSection(int section);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		if(!isCategoriesEnabled() || isSearching) {
			v = getListItemView(convertView, position, 0);
		} else {
			parent.setDrawingCacheEnabled(false);
			// Example with 2 items in section 0 and 3 in section 1: row 0 is a header, rows 1-2
			// are items, row 3 is a header and rows 4-6 are items. Row 4 gives category 1 and item
			// 4-(1+1)=2, the third item counted across all sections.
			int potentialCat = catForRowPos(position);

			if((currentCat != -1) && isAnItem(position)){
				currentCat = potentialCat;
				int item = itemForRowPos(position);
				v = getListItemView(convertView, item, currentCat);
				// Inner lists are added up to the category index so that get(currentCat) stays in
				// range.
				while(itemViews.size() <= currentCat) {
					itemViews.add(new ArrayList<View>());
				}
				itemViews.get(currentCat).add(v);
			} else {
				currentCat = potentialCat;
				v = getCategoryView(convertView, currentCat);
			}			
		}
		return v;
	}
	
	public void triggerCatVisibility(int catPosition) {
		Boolean value = getCatVisibility(catPosition);
		this.catVisibility.put(catPosition, !value);
		// Notifying makes the list rebuild its rows, so subclasses can read the new state.
		this.notifyDataSetChanged();
	}
	
	public boolean getCatVisibility(int catPosition) {
		Boolean value = this.catVisibility.get(catPosition);
		if(value==null) {
			value = false;
		}

		return(value);
	}
	
	/**
	 * Walks the sections, subtracting each header and its items. Landing exactly on zero means a
	 * header, dropping below zero means an item, and row 0 never enters the loop, so it counts as
	 * a header.
	 */
	private boolean isAnItem(int pos) {
		boolean isItem = true;

		if(isCategoriesEnabled()) {
			int temp = pos;
			int catIndex = 0;
			isItem = false;
			while(temp > 0) {			
				temp = temp - itemsInSection(catIndex) - 1;
				if(temp < 0) {
					isItem = true;
					break;
				}
				if(temp == 0) {
					isItem = false;
					break;
				}

				catIndex++;
			}
		} 
		
		return isItem;
	}
	
	private int itemForRowPos(int pos) {

		int item = pos;

		if(isCategoriesEnabled()) {
			// Subtracts one header for each category up to and including currentCat, giving an
			// index counted across all items.
			item = pos - (currentCat + 1);
		}  

		return item;
	}
	
	private int catForRowPos(int pos) {
		int catIndex = 0;

		if(isCategoriesEnabled() && pos != 0) {
			int temp = pos;
			catIndex = 0;
			while(temp > 0) {
				temp = temp - itemsInSection(catIndex) - 1;
				if(temp < 0) {
					break;
				} else if (temp == 0) {
					// A remainder of exactly zero lands on the next section's header, hence the
					// extra increment.
					catIndex++;
					break;
				}

				catIndex++;
			}
		} 

		return(catIndex);
	}
	
	public ArrayList<ArrayList<View>> getItemViews() {
		return(this.itemViews);
	}
}

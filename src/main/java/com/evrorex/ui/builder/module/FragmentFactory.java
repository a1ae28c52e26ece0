/*
 * Creates navigation, detail and dialog fragments whose populate step comes from a caller-supplied
 * OnPopulate callback rather than a named subclass. Each factory method builds an anonymous
 * subclass, stores the params map and callback on it, then calls init with the module, navigation
 * location and layout. When the fragment later populates, it reads the stored callback and params
 * back and calls the callback with itself. Any Exception from the callback is logged and
 * swallowed, so a failing populate never leaves the fragment. A null callback makes populate do
 * nothing.
 */
package com.evrorex.ui.builder.module;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.GenericDialogFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;

public class FragmentFactory {
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * access.
	 */
	private static FragmentFactory instance = new FragmentFactory();

	private FragmentFactory() {
	}

	public static FragmentFactory getInstance() {
		return instance;
	}

	/**
	 * populate reads the callback and params through the fragment's getters when it runs, not from
	 * these arguments, so later setOnPopulate or setParams calls on the fragment take effect.
	 */
	public GenericNavigationFragment createNavigationFragment(Modules module, SLNavigationLocation navLocation, int layout, MultiTypedMap params, final OnPopulate<GenericDetailFragment> onPopulate) {
		GenericNavigationFragment result = new GenericNavigationFragment() {
			@Override
			public void populate(Bundle savedInstanceState) throws ABSystemException {
				try {
					if (getOnPopulate() != null) {
						getOnPopulate().populate(this, getParams());
					}
				} catch (Exception ex) {
					Log.e("createNavigationFragment", ex.getMessage(), ex);
				}
			}
		};
		result.setParams(params);
		result.setOnPopulate(onPopulate);
		result.init(module, navLocation, layout);

		return result;
	}

	/**
	 * Same wiring as createNavigationFragment, producing a GenericDetailFragment.
	 */
	public GenericDetailFragment createDetailFragment(Modules module, SLNavigationLocation navLocation, int layout, MultiTypedMap params, final OnPopulate<GenericDetailFragment> onPopulate) {
		GenericDetailFragment result = new GenericDetailFragment() {
			@Override
			public void populate(Bundle savedInstanceState) throws ABSystemException {
				try {
					if (getOnPopulate() != null) {
						getOnPopulate().populate(this, getParams());
					}
				} catch (Exception ex) {
					Log.e("createDetailFragment", ex.getMessage(), ex);
				}
			}
		};
		result.setParams(params);
		result.setOnPopulate(onPopulate);
		result.init(module, navLocation, layout);

		return result;
	}

	/**
	 * Same wiring again, producing a GenericDialogFragment for popover display.
	 */
	public GenericDialogFragment createPopoverFragment(Modules module, SLNavigationLocation navLocation, int layout, MultiTypedMap params, final OnPopulate<GenericDialogFragment> onPopulate) {
		GenericDialogFragment result = new GenericDialogFragment() {
			@Override
			public void populate(Bundle savedInstanceState) throws ABSystemException {
				try {
					if (getOnPopulate() != null) {
						getOnPopulate().populate(this, getParams());
					}
				} catch (Exception ex) {
					Log.e("createNavigationFragment", ex.getMessage(), ex);
				}
			}
		};
		result.setParams(params);
		result.setOnPopulate(onPopulate);
		result.init(module, navLocation, layout);

		return result;
	}

	/**
	 * T is bounded by Fragment so the callback receives the concrete fragment being populated,
	 * together with the params map stored on it.
	 */
	public static interface OnPopulate<T extends Fragment> {
		public void populate(T fragment, MultiTypedMap params) throws ABSystemException;
	}
}

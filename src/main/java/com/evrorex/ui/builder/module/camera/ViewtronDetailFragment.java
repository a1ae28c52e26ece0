package com.evrorex.ui.builder.module.camera;

import android.annotation.TargetApi;
import android.os.Build;

import com.evrorex.R;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.framework.BaseActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ViewtronDetailFragment extends GenericDetailFragment {   
	
	private boolean m_bFinished;

	/**
	 * Returns to the DVR list by pushing a new list fragment with these codes as params. Does
	 * nothing if this fragment is hidden, being removed or already finished, which prevents a
	 * double navigation.
	 */
	public synchronized void finish(int requestCode, int returnCode){
		if(this.isVisible() && !isRemoving() && !m_bFinished){
			m_bFinished = true;
			GenericDetailFragment detailFragment = new ViewtronListFragment();
			detailFragment.init(this.getModule(), this.getNavLocation(), R.layout.viewetron_list);
			
			MultiTypedMap secondaryParams = new MultiTypedMap();
			secondaryParams.add("requestCode", requestCode);
			secondaryParams.add("resultCode", returnCode);
			detailFragment.setParams(secondaryParams);
			ActionBarBuilder.getInstance().addNavigationFragment((BaseActivity)getActivity(), new EmptyNavigationFragment(), detailFragment);
		}
	}
}

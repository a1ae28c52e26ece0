/*
 * Shows the DVR entries held in DVR_Manager.m_vecDVR and routes each user action through one
 * message handler. Adapter and navigation-bar callbacks record the chosen item, then post a
 * message whose what code picks a branch in handleMessage: open the add/edit fragment, open the
 * live view, or rebuild the list adapter. The same codes go to the opened fragments as the
 * "result" parameter and come back as requestCode, so onResult can refresh the list after a
 * successful add or modify, or report a live-view error. onCreate must run before any callback,
 * because it creates the static handler they all post to.
 */
package com.evrorex.ui.builder.module.camera;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.evrorex.R;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.viewtron.util.DVRListItem;
import com.evrorex.viewtron.util.DVR_Manager;
import com.evrorex.viewtron.util.NavigateBarView;
import com.evrorex.viewtron.util.SiteAdapter;
import com.synorio.Global;

@TargetApi(11)
public class ViewtronListFragment extends GenericDetailFragment implements Handler.Callback,
		DVRListItem.Listener, NavigateBarView.Listener

{
	/**
	 * Rebuilt from DVR_Manager.m_vecDVR on each refresh, so it always wraps the current list
	 * contents.
	 */
	private SiteAdapter m_SiteAdapter;
	/**
	 * Toggled by the left navigation button and reset to false after a delete.
	 */
	private boolean m_bEditMode;
	/**
	 * Index of the item being modified, found in OnDVRItemModify and passed to the edit fragment
	 * as "position".
	 */
	private int m_iSelectDVR;

	/**
	 * Created in onCreate; callbacks post to it instead of acting directly, so the work runs later
	 * in handleMessage.
	 */
	static public Handler m_stHandler = null;
	/**
	 * Each code is used both as a Message.what value and as the "result"/requestCode pair
	 * exchanged with child fragments.
	 */
	public static final int DF_DVRLIST_ADD = 1;
	public static final int DF_DVRLIST_MODIFY = 2;
	public static final int DF_DVRLIST_DELETE = 3;
	public static final int DF_DVRLIST_UPDATE = 4;
	public static final int DF_LIVE_ACTIVITY = 5;

	/**
	 * Item last chosen for viewing or editing; the MODIFY and LIVE branches read its fields.
	 */
	public DVR_Manager.DVRItem m_stSelectDVRItem = null;

@Override
public void populate(Bundle savedInstances) throws ABSystemException
{
/* ------------------------------------------------------------------------------- */
//	make sub-views
/* ------------------------------------------------------------------------------- */
	NavigateBarView m_NavigateBarView = (NavigateBarView) getView().findViewById(R.id.navbar);
	// Sub-views and the codec are set up only when the layout contains the navigation bar.
	if (m_NavigateBarView!=null) {
		m_NavigateBarView.setListener(this);

		ListView m_ListView = (ListView)getView().findViewById(R.id.listview);
		// The adapter reads the shared DVR list directly and reports item actions back to this
		// fragment through DVRListItem.Listener.
		m_SiteAdapter = new SiteAdapter(getActivity(), DVR_Manager.m_vecDVR, this);
		m_ListView.setAdapter(m_SiteAdapter);
/* ------------------------------------------------------------------------------- */
//	Viewtronics SDK Init
/* ------------------------------------------------------------------------------- */
		Global.CodecMGRInitialize();
      Global.CodecMGRCreate(64,Global.DXS_IMG_RGB);

		// A positive requestCode means this fragment is being populated again after a child
		// fragment finished, so that child's result is handled here.
		if (getParamInteger("requestCode") > 0)
			onResult(getParamInteger("requestCode"), getParamInteger("resultCode"));
	}
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	// Each new instance starts out of edit mode.
	m_bEditMode = false;
	super.onCreate(savedInstanceState);
	// Handler(Callback) binds to the looper of the thread running onCreate, so posted messages are
	// handled on that thread.
	m_stHandler = new Handler(this);

	DVR_Manager.Initialize();
}

public void onConfigurationChanged(Configuration vConfig)
{
	super.onConfigurationChanged(vConfig);
}

@Override
public boolean handleMessage(Message vMsg)
{
   boolean bRst = false;
	// Both views are looked up on every message, although only the UPDATE and DELETE branches use
	// them.
	ListView m_ListView = (ListView)getView().findViewById(R.id.listview);
	NavigateBarView m_NavigateBarView = (NavigateBarView) getView().findViewById(R.id.navbar);

	// Only the UPDATE and MODIFY branches return true; ADD, DELETE and LIVE return false.
	switch(vMsg.what) {
	case DF_DVRLIST_ADD:
		MultiTypedMap stMap = new MultiTypedMap();
		stMap.add("action", "ADD");
		stMap.add("result", DF_DVRLIST_ADD);

		// ADD passes only action and result, while MODIFY also passes the selected DVR's fields
		// and position.
		GenericDetailFragment stFm = new ViewtronAddFragment();
		stFm.init(getModule(), getNavLocation(), R.layout.viewtron_dvr_edit);
		stFm.setParams(stMap);
		// The child fragment is pushed with an empty navigation pane beside it.
		ActionBarBuilder.getInstance().addNavigationFragment(ABApplication.getMainActivity(),
				new EmptyNavigationFragment(), stFm);
		break;
	case DF_DVRLIST_UPDATE:
		// Replacing the adapter rather than reusing the old one picks up the current contents of
		// DVR_Manager.m_vecDVR.
		m_SiteAdapter = new SiteAdapter(getActivity(), DVR_Manager.m_vecDVR, this);
		m_ListView.setAdapter(m_SiteAdapter);
		bRst = true;
		break;
	case DF_DVRLIST_MODIFY:
		stMap = new MultiTypedMap();
		stMap.add("action", "MODIFY");
		stMap.add("result", DF_DVRLIST_MODIFY);
		// Relies on OnDVRItemModify having set m_stSelectDVRItem and m_iSelectDVR before posting
		// this message.
		stMap.add("dvr_name", m_stSelectDVRItem.m_strName);
		stMap.add("dvr_userid", m_stSelectDVRItem.m_strID);
		stMap.add("dvr_password", m_stSelectDVRItem.m_strPW);
		stMap.add("dvr_ipaddress", m_stSelectDVRItem.m_strIP);
		stMap.add("dvr_port", m_stSelectDVRItem.m_iPort);
		stMap.add("position", m_iSelectDVR);

      stFm = new ViewtronAddFragment();

		stFm.init(getModule(), getNavLocation(), R.layout.viewtron_dvr_edit);
		stFm.setParams(stMap);
		ActionBarBuilder.getInstance().addNavigationFragment(ABApplication.getMainActivity(),
				new EmptyNavigationFragment(), stFm);
		bRst = true;
		break;
	case DF_DVRLIST_DELETE:
		// DeleteDVR already ran in OnDVRItemDelete, so the rebuilt adapter no longer lists the
		// removed item.
		m_SiteAdapter = new SiteAdapter(getActivity(), DVR_Manager.m_vecDVR, this);
		m_ListView.setAdapter(m_SiteAdapter);

		// Leaving edit mode here keeps the adapter state and the left button label matching
		// m_bEditMode.
		m_bEditMode = false;
		m_SiteAdapter.SetEditMode(m_bEditMode);
		m_NavigateBarView.SetLeftButton_Text("Edit");
		bRst = false;
		break;
	// Needs m_stSelectDVRItem set by OnDVRItemSelect; "result" brings the live view's result
	// back to onResult.
	case DF_LIVE_ACTIVITY:
		stMap = new MultiTypedMap();
		stMap.add("result", DF_LIVE_ACTIVITY);
		stMap.add("dvr_name", m_stSelectDVRItem.m_strName);
		stMap.add("dvr_userid", m_stSelectDVRItem.m_strID);
		stMap.add("dvr_password", m_stSelectDVRItem.m_strPW);
		stMap.add("dvr_ipaddress", m_stSelectDVRItem.m_strIP);
		stMap.add("dvr_port", m_stSelectDVRItem.m_iPort);
	
		stFm = new ViewtronLiveFragment();
		stFm.init(getModule(), getNavLocation(), R.layout.viewetron_live);
		stFm.setParams(stMap);
		ActionBarBuilder.getInstance().addNavigationFragment(ABApplication.getMainActivity(),
				new EmptyNavigationFragment(), stFm);
		break;
	}

	return(bRst);

}

@Override
public void OnDVRItemSelect(DVR_Manager.DVRItem stData)
{
	// The selection is stored before posting so the LIVE branch can read it when the message runs.
	m_stSelectDVRItem = stData;
	Message stMessage = new Message();
	stMessage.what = DF_LIVE_ACTIVITY;
	m_stHandler.sendMessage(stMessage);
}

@Override
public void OnDVRItemModify(DVR_Manager.DVRItem stData)
{
	m_stSelectDVRItem = stData;
	// The index is recorded for the "position" parameter of the MODIFY branch.
	m_iSelectDVR = DVR_Manager.GetDVRIndex(stData);
	Message stMessage = new Message();
	stMessage.what = DF_DVRLIST_MODIFY;
	m_stHandler.sendMessage(stMessage);
}

@Override
public void OnDVRItemDelete(DVR_Manager.DVRItem stData)
{
	// Removal happens at once; the message only rebuilds the list and leaves edit mode.
	DVR_Manager.DeleteDVR(stData);
	Message stMessage = new Message();
	stMessage.what = DF_DVRLIST_DELETE;
	m_stHandler.sendMessage(stMessage);
}

@Override
public void OnNavigateBar_LButton(NavigateBarView stItem)
{
	NavigateBarView m_NavigateBarView = (NavigateBarView) getView().findViewById(R.id.navbar);

	// Toggle: false becomes true and the button reads "Done"; a second press returns to false and
	// "Edit".
	m_bEditMode = m_bEditMode ? false : true;
	m_SiteAdapter.SetEditMode(m_bEditMode);

	if (m_bEditMode)
		m_NavigateBarView.SetLeftButton_Text("Done");
	else
		m_NavigateBarView.SetLeftButton_Text("Edit");
}

@Override
public void OnNavigateBar_RButton(NavigateBarView stItem)
{
	// The right button starts adding a new DVR through the ADD branch.
	Message stMessage = new Message();
	stMessage.what = DF_DVRLIST_ADD;
	m_stHandler.sendMessage(stMessage);
}

	protected void onResult(int vRequestCode, int vResultCode)
	{
	// vRequestCode is the "result" value the child fragment was given; vResultCode is the outcome
	// it reports.
	switch (vRequestCode) {
	case DF_DVRLIST_ADD:
	case DF_DVRLIST_MODIFY:
		// Only result code 1 refreshes the list; for example, a modify returning 1 posts
		// DF_DVRLIST_UPDATE, which rebuilds the adapter.
		if (1 == vResultCode) {
			Message stMessage = new Message();
			stMessage.what = DF_DVRLIST_UPDATE;
			m_stHandler.sendMessage(stMessage);
		}
		break;
	// The host-not-found, authentication and unknown-error results each show an error dialog;
	// other codes show nothing.
	case DF_LIVE_ACTIVITY:
		// result codes reported by the live view
		switch (vResultCode) {
		case Global.NETWORK_HOSTNOTFOUND:
			new AlertDialog.Builder(getActivity())
					.setTitle("Error")
					.setMessage("Host not founded.")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						// The empty listener means the OK button only dismisses the dialog.
						public void onClick(DialogInterface dlg, int which) {
						}
					}).show();
			break;
		case Global.NETWORK_AUTHENTICATION:
			new AlertDialog.Builder(getActivity())
					.setTitle("Error")
					.setMessage("Authentication fail.")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
						}
					}).show();
			break;
		case Global.NETWORK_UNKNOWNERROR:
			new AlertDialog.Builder(getActivity())
					.setTitle("Error")
					.setMessage("Unknown error.")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
						}
					}).show();
			break;
		}
		   // The session id is cleared after every live-view result, whatever its code.
		   Global.m_strSessionID = "";
		break;
	}
	}

	/**
	 * These lifecycle overrides only defer to the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		 super.onResume();
	}

	@Override
	public void onPause() {
		 super.onPause();
	}

	@Override
	public void onStop() {
		 super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

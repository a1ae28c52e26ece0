/*
 * Form fragment that adds a DVR entry or edits an existing one, depending on the "action"
 * parameter. populate finds the five edit fields and, in modify mode, fills them from the stored
 * parameters. The right navigation button runs ServerAdd, which checks the fields, saves through
 * DVR_Manager and, on success, returns to the list through finish. The left button returns without
 * saving.
 */
package com.evrorex.ui.builder.module.camera;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.evrorex.R;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.viewtron.util.DVR_Manager;
import com.evrorex.viewtron.util.NavigateBarView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewtronAddFragment extends ViewtronDetailFragment implements NavigateBarView.Listener {    	
	/**
	 * Modes stored in m_iRequestCode. An action other than ADD or MODIFY leaves it at 0, so
	 * neither save path runs, and finish(0, 1) is called.
	 */
	public static final int MODE_ADD  = 0x01;
	public static final int MODE_MODIFY  = 0x02;
	
	/**
	 * Field order is fixed: 0 site name, 1 host or IP, 2 port, 3 user id, 4 password. ServerAdd
	 * reads the fields by these indexes.
	 */
	private EditText[] m_EditText;
	private NavigateBarView m_NavigateBarView;
	public int m_iRequestCode;

	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException{
		String m_strDVRName,m_strIP,m_strID,m_strPW;
		int m_nPort;
		
		// ---------------------------------------------
		// check for Add or Modify
		String strRequest = this.getParamString("action");
		// The action match is exact and case-sensitive.
		if( strRequest.compareTo("ADD") == 0 ){
			m_iRequestCode = MODE_ADD;
		}else if( strRequest.compareTo("MODIFY") == 0 ){
			m_iRequestCode = MODE_MODIFY;
		}else{			
			finish(0, 1);
		}
		
		// read the stored DVR values, shown in modify mode
		m_strDVRName = this.getParamString("dvr_name");
		m_strID 	 = this.getParamString("dvr_userid");
		m_strPW      = this.getParamString("dvr_password");
		m_strIP      = this.getParamString("dvr_ipaddress");  
		m_nPort 	 = this.getParamInteger("dvr_port");
		
		// ---------------------------------------------
		// set navigate bar view
		m_NavigateBarView = (NavigateBarView)getView().findViewById(R.id.navbar);		
		m_NavigateBarView.setListener(this);
			
		// ---------------------------------------------
		// look up the edit fields
		m_EditText = new EditText[5];
		
		m_EditText[0]=(EditText)getView().findViewById(R.id.dvredit_et_sitename);
		m_EditText[1]=(EditText)getView().findViewById(R.id.dvredit_et_ip_host);
		m_EditText[2]=(EditText)getView().findViewById(R.id.dvredit_et_port);
		m_EditText[3]=(EditText)getView().findViewById(R.id.dvredit_et_user_name);
		m_EditText[4]=(EditText)getView().findViewById(R.id.dvredit_et_password);

		// Stored values are read in both modes but written into the fields only in modify mode;
		// add mode leaves the layout's contents as they are.
		if( m_iRequestCode == MODE_MODIFY ){
			m_EditText[0]=(EditText)getView().findViewById(R.id.dvredit_et_sitename);
			m_EditText[0].setText(m_strDVRName);
			m_EditText[1]=(EditText)getView().findViewById(R.id.dvredit_et_ip_host);
			m_EditText[1].setText(m_strIP);
			m_EditText[2]=(EditText)getView().findViewById(R.id.dvredit_et_port);
			m_EditText[2].setText(String.valueOf(m_nPort));
			m_EditText[3]=(EditText)getView().findViewById(R.id.dvredit_et_user_name);
			m_EditText[3].setText(m_strID);
			m_EditText[4]=(EditText)getView().findViewById(R.id.dvredit_et_password);
			m_EditText[4].setText(m_strPW);			
		} 		
		
		return;
	}
  
	/**----------------------------------------------------------------------
	 * handset's dpi value read
	 *------------------------------------------------------------------------*/
	public float getDpiValue(Context ctx, float size) {
		Resources r = ctx.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Converts pixels to density-independent units by dividing by densityDpi over the 160 dpi
		// baseline. At 320 dpi the factor is 2, so 100 becomes 50.
		float dpi = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		return size/dpi;
	}	
 
	/**----------------------------------------------------------------------
	 * server add
	 *------------------------------------------------------------------------*/
	public boolean ServerAdd(){
		boolean bResult = false;
		
		// The port is parsed first, so an empty or non-numeric port shows the port warning before
		// any other check runs.
		DVR_Manager.DVRItem _dvrItem = new DVR_Manager.DVRItem();
		_dvrItem.m_strName = m_EditText[0].getText().toString();
		_dvrItem.m_strIP   = m_EditText[1].getText().toString();
		_dvrItem.m_strID   = m_EditText[3].getText().toString();
		_dvrItem.m_strPW   = m_EditText[4].getText().toString();
		try {
			_dvrItem.m_iPort = Integer.parseInt(m_EditText[2].getText().toString());
		} catch (java.lang.NumberFormatException e) {
			e.printStackTrace();			
			new AlertDialog.Builder(getActivity()).
			        setTitle("Warning").
			        setMessage("Please enter network port.").
			        setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			            }
			        }).show();
			return bResult;			
		}		
		
		// Checks then run in the order name, address, port, id, password. The first empty field
		// shows its warning dialog and returns false without saving. Values are not trimmed, so a
		// single space passes.
		if (_dvrItem.m_strName.length() == 0) {
			new AlertDialog.Builder(getActivity()).
			        setTitle("Warning").
			        setMessage("Please enter site name.").
			        setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			            }
			        }).show();
			return bResult;
		} else if ( _dvrItem.m_strIP.length() == 0) {
			new AlertDialog.Builder(getActivity()).
			        setTitle("Warning").
			        setMessage("Please enter DVR address.").
			        setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			            }
			        }).show();
			return bResult;
		} else if ( m_EditText[2].getText().toString().length() == 0 ) {
			new AlertDialog.Builder(getActivity()).
			        setTitle("Warning").
			        setMessage("Please enter network port.").
			        setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			            }
			        }).show();
			return bResult;
		} else if ( _dvrItem.m_strID.length() == 0 ) {
			new AlertDialog.Builder(getActivity()).
			        setTitle("Warning").
			        setMessage("Please enter your id.").
			        setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			            }
			        }).show();
			return bResult;
		} else if ( _dvrItem.m_strPW.length() == 0 ) {
			new AlertDialog.Builder(getActivity()).
			        setTitle("Warning").
			        setMessage("Please enter your password.").
			        setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			            }
			        }).show();
			return bResult;
		} else {
			// In add mode the item goes to AddDVR; in modify mode it goes to ModifyDVR with the
			// "position" parameter.
			if (m_iRequestCode == MODE_ADD) {
				// add mode
				DVR_Manager.AddDVR(_dvrItem);
			} else if (m_iRequestCode == MODE_MODIFY) {
				// modify mode
				int position = getParamInteger("position");
				DVR_Manager.ModifyDVR(_dvrItem, position);
		    }
			bResult = true;
		}
		
		return bResult;
	}
	
	@Override
	public void OnNavigateBar_LButton(NavigateBarView object) {
		// Leaves without saving and passes requestCode 0 and resultCode 1 to the list fragment;
		// finish ignores repeat calls once it has navigated.
		finish(0, 1);
	}

	@Override
	public void OnNavigateBar_RButton(NavigateBarView object) {
		// Navigates only after a successful save, passing the "result" parameter as requestCode. A
		// failed check leaves the form open with its warning.
		if( ServerAdd() ){
			finish(getParamInteger("result"), 1);
		}
	}
}

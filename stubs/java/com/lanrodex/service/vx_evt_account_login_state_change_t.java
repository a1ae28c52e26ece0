/* Stands in for the voice SDK's SWIG wrapper of vx_evt_account_login_state_change_t, the account login state event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_account_login_state_change_t extends VxStruct {
  vx_evt_account_login_state_change_t(long cPtr) {
    super(cPtr);
  }

  public vx_login_state_change_state getState() { return (vx_login_state_change_state) get("state"); }
  public String getAccount_handle() { return str("account_handle"); }
}

/* Stands in for the voice SDK's SWIG wrapper of vx_req_account_login_t, the request that logs an account in on a connector (native SDK not available). */
package com.lanrodex.service;

public class vx_req_account_login_t extends VxStruct {
  public vx_req_account_login_t() {
    super(VxClientProxyJNI.alloc("req_type", "account_login"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setAcct_name(String value) { set("acct_name", value); }
  public void setAcct_password(String value) { set("acct_password", value); }
  public void setAnswer_mode(vx_session_answer_mode value) { set("answer_mode", value); }
  public void setParticipant_property_frequency(int value) { set("participant_property_frequency", value); }
  public void setConnector_handle(String value) { set("connector_handle", value); }
  public void setEnable_text(vx_text_mode value) { set("enable_text", value); }
  public void setBuddy_management_mode(vx_buddy_management_mode value) { set("buddy_management_mode", value); }
}

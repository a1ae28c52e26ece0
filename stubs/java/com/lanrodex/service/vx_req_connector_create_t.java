/* Stands in for the voice SDK's SWIG wrapper of vx_req_connector_create_t, the request that creates the connector to the account management server (native SDK not available). */
package com.lanrodex.service;

public class vx_req_connector_create_t extends VxStruct {
  public vx_req_connector_create_t() {
    super(VxClientProxyJNI.alloc("req_type", "connector_create"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setMode(vx_connector_mode value) { set("mode", value); }
  public void setAcct_mgmt_server(String value) { set("acct_mgmt_server", value); }
  public void setMinimum_port(int value) { set("minimum_port", value); }
  public void setMaximum_port(int value) { set("maximum_port", value); }
  public void setClient_name(String value) { set("client_name", value); }
  public void setLog_filename_prefix(String value) { set("log_filename_prefix", value); }
  public void setLog_filename_suffix(String value) { set("log_filename_suffix", value); }
  public void setLog_folder(String value) { set("log_folder", value); }
  public void setLog_level(int value) { set("log_level", value); }
  public void setSession_handle_type(vx_session_handle_type value) { set("session_handle_type", value); }
  public void setUser_agent_id(String value) { set("user_agent_id", value); }
  public void setApplication(String value) { set("application", value); }
}

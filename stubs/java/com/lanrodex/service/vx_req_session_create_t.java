/* Stands in for the voice SDK's SWIG wrapper of vx_req_session_create_t, the request that joins a channel (native SDK not available). */
package com.lanrodex.service;

public class vx_req_session_create_t extends VxStruct {
  public vx_req_session_create_t() {
    super(VxClientProxyJNI.alloc("req_type", "session_create"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setConnect_audio(int value) { set("connect_audio", value); }
  public void setConnect_text(int value) { set("connect_text", value); }
  public void setName(String value) { set("name", value); }
  public void setUri(String value) { set("uri", value); }
  public void setAccount_handle(String value) { set("account_handle", value); }
  public void setSession_font_id(int value) { set("session_font_id", value); }
  public void setPassword_hash_algorithm(vx_password_hash_algorithm_t value) { set("password_hash_algorithm", value); }
}

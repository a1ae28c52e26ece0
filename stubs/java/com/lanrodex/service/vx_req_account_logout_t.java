/* Stands in for the voice SDK's SWIG wrapper of vx_req_account_logout_t, the request that logs an account out (native SDK not available). */
package com.lanrodex.service;

public class vx_req_account_logout_t extends VxStruct {
  public vx_req_account_logout_t() {
    super(VxClientProxyJNI.alloc("req_type", "account_logout"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setAccount_handle(String value) { set("account_handle", value); }
}

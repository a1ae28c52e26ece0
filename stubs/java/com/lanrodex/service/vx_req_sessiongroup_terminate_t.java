/* Stands in for the voice SDK's SWIG wrapper of vx_req_sessiongroup_terminate_t, the request that leaves a session group (native SDK not available). */
package com.lanrodex.service;

public class vx_req_sessiongroup_terminate_t extends VxStruct {
  public vx_req_sessiongroup_terminate_t() {
    super(VxClientProxyJNI.alloc("req_type", "sessiongroup_terminate"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setSessiongroup_handle(String value) { set("sessiongroup_handle", value); }
}

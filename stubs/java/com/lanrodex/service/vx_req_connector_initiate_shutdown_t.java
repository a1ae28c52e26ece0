/* Stands in for the voice SDK's SWIG wrapper of vx_req_connector_initiate_shutdown_t, the request that shuts a connector down (native SDK not available). */
package com.lanrodex.service;

public class vx_req_connector_initiate_shutdown_t extends VxStruct {
  public vx_req_connector_initiate_shutdown_t() {
    super(VxClientProxyJNI.alloc("req_type", "connector_initiate_shutdown"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setClient_name(String value) { set("client_name", value); }
  public void setConnector_handle(String value) { set("connector_handle", value); }
}

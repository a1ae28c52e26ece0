/* Stands in for the voice SDK's SWIG wrapper of vx_resp_connector_create_t, the connector-create response (native SDK not available). */
package com.lanrodex.service;

public class vx_resp_connector_create_t extends VxStruct {
  vx_resp_connector_create_t(long cPtr) {
    super(cPtr);
  }

  public String getConnector_handle() { return str("connector_handle"); }
}

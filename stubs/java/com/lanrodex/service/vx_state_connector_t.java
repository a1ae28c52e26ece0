/* Stands in for the voice SDK's SWIG wrapper of vx_state_connector_t, one connector in a diagnostic state dump (native SDK not available). */
package com.lanrodex.service;

public class vx_state_connector_t extends VxStruct {
  vx_state_connector_t(long cPtr) {
    super(cPtr);
  }

  public String getConnector_handle() { return str("connector_handle"); }
}

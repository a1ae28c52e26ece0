/* Stands in for the voice SDK's SWIG wrapper of vx_resp_aux_diagnostic_state_dump_t, the diagnostic state dump response (native SDK not available). */
package com.lanrodex.service;

public class vx_resp_aux_diagnostic_state_dump_t extends VxStruct {
  vx_resp_aux_diagnostic_state_dump_t(long cPtr) {
    super(cPtr);
  }

  public vx_resp_base_t getBase() {
    return new vx_resp_base_t(swigCPtr, false);
  }

  public int getState_connector_count() { return num("state_connector_count"); }
}

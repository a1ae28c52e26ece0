/* Stands in for the voice SDK's SWIG wrapper of vx_evt_session_added_t, the session added event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_session_added_t extends VxStruct {
  vx_evt_session_added_t(long cPtr) {
    super(cPtr);
  }

  public String getSession_handle() { return str("session_handle"); }
}

/* Stands in for the voice SDK's SWIG wrapper of vx_evt_sessiongroup_added_t, the session group added event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_sessiongroup_added_t extends VxStruct {
  vx_evt_sessiongroup_added_t(long cPtr) {
    super(cPtr);
  }

  public String getSessiongroup_handle() { return str("sessiongroup_handle"); }
}

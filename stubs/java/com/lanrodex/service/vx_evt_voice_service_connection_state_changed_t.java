/* Stands in for the voice SDK's SWIG wrapper of vx_evt_voice_service_connection_state_changed_t, the voice service connection event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_voice_service_connection_state_changed_t extends VxStruct {
  vx_evt_voice_service_connection_state_changed_t(long cPtr) {
    super(cPtr);
  }

  public int getConnected() { return num("connected"); }
}

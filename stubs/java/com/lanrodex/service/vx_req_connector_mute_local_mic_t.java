/* Stands in for the voice SDK's SWIG wrapper of vx_req_connector_mute_local_mic_t, the request that mutes or unmutes the microphone (native SDK not available). */
package com.lanrodex.service;

public class vx_req_connector_mute_local_mic_t extends VxStruct {
  public vx_req_connector_mute_local_mic_t() {
    super(VxClientProxyJNI.alloc("req_type", "connector_mute_local_mic"));
  }

  public vx_req_base_t getBase() {
    return new vx_req_base_t(swigCPtr);
  }

  public void setMute_level(int value) { set("mute_level", value); }
}

/*
 * Wraps the address of a native response record and reaches its base part through
 * VxClientProxyJNI; the ownership set at construction decides how delete() ends.
 */
package com.lanrodex.service;

public class vx_resp_sessiongroup_set_playback_options_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected vx_resp_sessiongroup_set_playback_options_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Allocates the native record and passes true, so this wrapper owns it and its first delete()
   * throws.
   */
  public vx_resp_sessiongroup_set_playback_options_t() {
    this(VxClientProxyJNI.new_vx_resp_sessiongroup_set_playback_options_t(), true);
  }

  protected static long getCPtr(vx_resp_sessiongroup_set_playback_options_t obj) {
    // Returns zero for null so callers can pass a missing wrapper as a plain address.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public vx_resp_base_t getBase() {
    long cPtr = VxClientProxyJNI.vx_resp_sessiongroup_set_playback_options_t_base_get(swigCPtr, this);
    return (cPtr == 0) ? null : new vx_resp_base_t(cPtr, false);
  }

  public void setBase(vx_resp_base_t value) {
    VxClientProxyJNI.vx_resp_sessiongroup_set_playback_options_t_base_set(swigCPtr, this, vx_resp_base_t.getCPtr(value), value);
  }

}

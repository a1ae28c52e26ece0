/*
 * Holds the address of a native response record and reads or replaces its base part through
 * VxClientProxyJNI, passing that address on every call. The public constructor allocates the
 * record and marks this wrapper as its owner.
 */
package com.lanrodex.service;

public class vx_resp_sessiongroup_control_recording_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected vx_resp_sessiongroup_control_recording_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public vx_resp_sessiongroup_control_recording_t() {
    this(VxClientProxyJNI.new_vx_resp_sessiongroup_control_recording_t(), true);
  }

  protected static long getCPtr(vx_resp_sessiongroup_control_recording_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // When owned, the flag is cleared before the throw, so a second delete() skips this branch
      // and zeroes the address.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public vx_resp_base_t getBase() {
    long cPtr = VxClientProxyJNI.vx_resp_sessiongroup_control_recording_t_base_get(swigCPtr, this);
    return (cPtr == 0) ? null : new vx_resp_base_t(cPtr, false);
  }

  public void setBase(vx_resp_base_t value) {
    VxClientProxyJNI.vx_resp_sessiongroup_control_recording_t_base_set(swigCPtr, this, vx_resp_base_t.getCPtr(value), value);
  }

}

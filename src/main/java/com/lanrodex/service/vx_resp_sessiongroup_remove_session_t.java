/*
 * Wraps a native response record by its address; the only field reachable from Java is its base
 * part, read and written through VxClientProxyJNI.
 */
package com.lanrodex.service;

public class vx_resp_sessiongroup_remove_session_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected vx_resp_sessiongroup_remove_session_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Allocates a new native record and takes ownership of it.
   */
  public vx_resp_sessiongroup_remove_session_t() {
    this(VxClientProxyJNI.new_vx_resp_sessiongroup_remove_session_t(), true);
  }

  protected static long getCPtr(vx_resp_sessiongroup_remove_session_t obj) {
    // Null maps to address zero; protected access still lets classes in this package read the
    // address.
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
    long cPtr = VxClientProxyJNI.vx_resp_sessiongroup_remove_session_t_base_get(swigCPtr, this);
    return (cPtr == 0) ? null : new vx_resp_base_t(cPtr, false);
  }

  public void setBase(vx_resp_base_t value) {
    VxClientProxyJNI.vx_resp_sessiongroup_remove_session_t_base_set(swigCPtr, this, vx_resp_base_t.getCPtr(value), value);
  }

}

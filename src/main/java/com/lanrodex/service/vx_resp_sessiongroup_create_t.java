/*
 * Holds the address of a native response record and exposes two of its fields through
 * VxClientProxyJNI: a base part and a session group handle string. Each getter and setter passes
 * the stored address, so they act on whichever record this wrapper points at.
 */
package com.lanrodex.service;

public class vx_resp_sessiongroup_create_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected vx_resp_sessiongroup_create_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public vx_resp_sessiongroup_create_t() {
    this(VxClientProxyJNI.new_vx_resp_sessiongroup_create_t(), true);
  }

  protected static long getCPtr(vx_resp_sessiongroup_create_t obj) {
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
    long cPtr = VxClientProxyJNI.vx_resp_sessiongroup_create_t_base_get(swigCPtr, this);
    // The base wrapper is built with ownership false, so its own delete() only zeroes its address;
    // a zero address from the native side becomes null instead.
    return (cPtr == 0) ? null : new vx_resp_base_t(cPtr, false);
  }

  public String getSessiongroup_handle() {
    return VxClientProxyJNI.vx_resp_sessiongroup_create_t_sessiongroup_handle_get(swigCPtr, this);
  }

  public void setBase(vx_resp_base_t value) {
    VxClientProxyJNI.vx_resp_sessiongroup_create_t_base_set(swigCPtr, this, vx_resp_base_t.getCPtr(value), value);
  }

  public void setSessiongroup_handle(String value) {
    VxClientProxyJNI.vx_resp_sessiongroup_create_t_sessiongroup_handle_set(swigCPtr, this, value);
  }

}

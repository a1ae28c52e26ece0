/*
 * Wraps one native response record through its address and lets callers get or set its base part;
 * all access goes through static VxClientProxyJNI methods.
 */
package com.lanrodex.service;

public class vx_resp_sessiongroup_reset_focus_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * The flag given here decides whether delete() throws or just zeroes the address.
   */
  protected vx_resp_sessiongroup_reset_focus_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public vx_resp_sessiongroup_reset_focus_t() {
    this(VxClientProxyJNI.new_vx_resp_sessiongroup_reset_focus_t(), true);
  }

  protected static long getCPtr(vx_resp_sessiongroup_reset_focus_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads deleting the same wrapper see each other's changes to the address
   * and flag.
   */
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
    long cPtr = VxClientProxyJNI.vx_resp_sessiongroup_reset_focus_t_base_get(swigCPtr, this);
    return (cPtr == 0) ? null : new vx_resp_base_t(cPtr, false);
  }

  public void setBase(vx_resp_base_t value) {
    VxClientProxyJNI.vx_resp_sessiongroup_reset_focus_t_base_set(swigCPtr, this, vx_resp_base_t.getCPtr(value), value);
  }

}

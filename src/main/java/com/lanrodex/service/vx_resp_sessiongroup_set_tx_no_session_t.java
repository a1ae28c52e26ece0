/*
 * Holds a native response record's address and, through VxClientProxyJNI, gets or sets its base
 * part; the public constructor allocates a record that this wrapper then owns.
 */
package com.lanrodex.service;

public class vx_resp_sessiongroup_set_tx_no_session_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected vx_resp_sessiongroup_set_tx_no_session_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public vx_resp_sessiongroup_set_tx_no_session_t() {
    this(VxClientProxyJNI.new_vx_resp_sessiongroup_set_tx_no_session_t(), true);
  }

  protected static long getCPtr(vx_resp_sessiongroup_set_tx_no_session_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // With a zero address nothing happens; a non-owning wrapper just zeroes its address, while an
    // owning one throws once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public vx_resp_base_t getBase() {
    long cPtr = VxClientProxyJNI.vx_resp_sessiongroup_set_tx_no_session_t_base_get(swigCPtr, this);
    return (cPtr == 0) ? null : new vx_resp_base_t(cPtr, false);
  }

  public void setBase(vx_resp_base_t value) {
    // Passes this wrapper's address as it stands, even after delete() has zeroed it.
    VxClientProxyJNI.vx_resp_sessiongroup_set_tx_no_session_t_base_set(swigCPtr, this, vx_resp_base_t.getCPtr(value), value);
  }

}

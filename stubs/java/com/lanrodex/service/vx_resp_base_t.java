/* Stands in for the voice SDK's SWIG wrapper of vx_resp_base_t, the common head of every response (native SDK not available). */
package com.lanrodex.service;

public class vx_resp_base_t extends VxStruct {
  protected vx_resp_base_t(long cPtr, boolean cMemoryOwn) {
    super(cPtr);
  }

  protected static long getCPtr(vx_resp_base_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int getReturn_code() {
    return num("return_code");
  }

  public int getStatus_code() {
    return num("status_code");
  }
}

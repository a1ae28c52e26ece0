/* Stands in for the voice SDK's SWIG wrapper of vx_req_base_t, the common head of every request (native SDK not available). */
package com.lanrodex.service;

public class vx_req_base_t extends VxStruct {
  vx_req_base_t(long cPtr) {
    super(cPtr);
  }

  public void setCookie(String value) {
    set("cookie", value);
  }
}

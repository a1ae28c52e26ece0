/*
 * Typed holder for a single long handle; the constructor's boolean argument is accepted but not
 * read.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_f_p_void__void {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_void__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_void__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_void__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

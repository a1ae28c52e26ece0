/*
 * Keeps a single long handle under this distinct type; getCPtr reads it and maps a null wrapper to
 * 0.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_f_p_void_int_int__void {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_void_int_int__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_void_int_int__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_void_int_int__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

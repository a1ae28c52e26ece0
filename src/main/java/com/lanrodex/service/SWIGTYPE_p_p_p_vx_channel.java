/*
 * Holds one long handle behind this type; because getCPtr is static, it also accepts a null
 * wrapper and returns 0.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_p_p_vx_channel {
  private long swigCPtr;

  protected SWIGTYPE_p_p_p_vx_channel(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_p_vx_channel() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_p_vx_channel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

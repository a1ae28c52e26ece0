/*
 * Keeps a single long handle in its own type; a null wrapper and the empty constructor both map to
 * 0.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_p_p_vx_buddy {
  private long swigCPtr;

  protected SWIGTYPE_p_p_p_vx_buddy(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_p_vx_buddy() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_p_vx_buddy obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

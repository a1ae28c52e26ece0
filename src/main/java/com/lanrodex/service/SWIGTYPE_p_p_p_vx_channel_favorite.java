/*
 * Wraps one long handle in a distinct type; only the protected constructors set it, and getCPtr
 * exposes it, with 0 standing for null.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_p_p_vx_channel_favorite {
  private long swigCPtr;

  protected SWIGTYPE_p_p_p_vx_channel_favorite(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_p_vx_channel_favorite() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_p_vx_channel_favorite obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

/*
 * Carries one long handle in a distinct type so it cannot be mixed with other wrappers; getCPtr
 * returns it, or 0 for null.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_p_p_vx_auto_accept_rule {
  private long swigCPtr;

  protected SWIGTYPE_p_p_p_vx_auto_accept_rule(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_p_vx_auto_accept_rule() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_p_vx_auto_accept_rule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

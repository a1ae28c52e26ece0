/*
 * Carries one opaque long handle under its own type; only the protected constructors set it.
 */
package com.lanrodex.service;

public class SWIGTYPE_p_f_p_q_const__char_p_q_const__char_p_q_const__char__void {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_q_const__char_p_q_const__char_p_q_const__char__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_q_const__char_p_q_const__char_p_q_const__char__void() {
    swigCPtr = 0;
  }

  /**
   * Returns 0 for a null argument, the same value the no-argument constructor stores.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_q_const__char_p_q_const__char_p_q_const__char__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

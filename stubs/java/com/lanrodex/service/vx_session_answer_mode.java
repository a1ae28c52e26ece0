/* Stands in for the voice SDK's SWIG enum vx_session_answer_mode (incoming call answering; native SDK not available). */
package com.lanrodex.service;

public enum vx_session_answer_mode {
  mode_verify_answer
}

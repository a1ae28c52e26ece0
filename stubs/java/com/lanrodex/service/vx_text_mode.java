/* Stands in for the voice SDK's SWIG enum vx_text_mode (text chat on login; native SDK not available). */
package com.lanrodex.service;

public enum vx_text_mode {
  text_mode_enabled
}

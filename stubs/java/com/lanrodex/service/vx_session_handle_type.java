/* Stands in for the voice SDK's SWIG enum vx_session_handle_type (session handle formats; native SDK not available). */
package com.lanrodex.service;

public enum vx_session_handle_type {
  session_handle_type_legacy
}

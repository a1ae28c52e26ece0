/* Stands in for the voice SDK's SWIG handle to an SDK-allocated string (native SDK not available). */
package com.lanrodex.service;

public class SWIGTYPE_p_sdk_string {
  String value;

  SWIGTYPE_p_sdk_string(String value) {
    this.value = value;
  }
}

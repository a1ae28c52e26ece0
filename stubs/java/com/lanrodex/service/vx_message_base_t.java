/* Stands in for the voice SDK's SWIG wrapper of vx_message_base_t, the head of every queued response and event (native SDK not available). */
package com.lanrodex.service;

public class vx_message_base_t extends VxStruct {
  vx_message_base_t(long cPtr) {
    super(cPtr);
  }

  public vx_message_type getType() {
    return (vx_message_type) get("type");
  }
}

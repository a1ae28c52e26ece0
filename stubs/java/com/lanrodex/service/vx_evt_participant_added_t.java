/* Stands in for the voice SDK's SWIG wrapper of vx_evt_participant_added_t, the participant added event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_participant_added_t extends VxStruct {
  vx_evt_participant_added_t(long cPtr) {
    super(cPtr);
  }

  public String getParticipant_uri() { return str("participant_uri"); }
  public String getDisplay_name() { return str("display_name"); }
}

/* Stands in for the voice SDK's SWIG wrapper of vx_evt_participant_removed_t, the participant removed event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_participant_removed_t extends VxStruct {
  vx_evt_participant_removed_t(long cPtr) {
    super(cPtr);
  }

  public String getParticipant_uri() { return str("participant_uri"); }
}

/* Stands in for the voice SDK's SWIG wrapper of vx_evt_participant_updated_t, the participant updated event (native SDK not available). */
package com.lanrodex.service;

public class vx_evt_participant_updated_t extends VxStruct {
  vx_evt_participant_updated_t(long cPtr) {
    super(cPtr);
  }

  public String getParticipant_uri() { return str("participant_uri"); }
  public int getIs_speaking() { return num("is_speaking"); }
}

/* Stands in for the voice SDK's SWIG enum vx_event_type (event kinds; native SDK not available). */
package com.lanrodex.service;

public enum vx_event_type {
  evt_account_login_state_change, evt_sessiongroup_added, evt_session_added, evt_session_removed,
  evt_participant_added, evt_participant_removed, evt_participant_updated, evt_voice_service_connection_state_changed
}

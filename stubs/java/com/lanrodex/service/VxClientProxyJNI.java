/*
 * Stands in for the voice SDK's SWIG JNI bridge (libvxclientproxy, native, not available). Native memory is
 * modelled by a table of field maps keyed by fake addresses; constants are counted up, so they are distinct
 * within each enum, which is all the enum classes need.
 */
package com.lanrodex.service;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class VxClientProxyJNI {
  private static final Map<Long, Map<String, Object>> heap = new ConcurrentHashMap<Long, Map<String, Object>>();
  private static final AtomicLong lastPtr = new AtomicLong();
  /** The fields of vx_resp_base_t, copied by the base setters. */
  private static final String[] RESP_BASE = { "type", "resp_type", "return_code", "status_code", "request" };
  private static int n;

  /** Allocates a struct with the given field/value pairs and returns its address. */
  static long alloc(Object... fields) {
    long p = lastPtr.addAndGet(8);
    Map<String, Object> struct = new LinkedHashMap<String, Object>();
    for (int i = 0; i < fields.length; i += 2)
      struct.put((String) fields[i], fields[i + 1]);
    heap.put(p, struct);
    return p;
  }

  static void free(long p) {
    heap.remove(p);
  }

  /** A freed or unknown address reads as zeroed memory. */
  static Object field(long p, String name) {
    Map<String, Object> struct = heap.get(p);
    return struct == null ? null : struct.get(name);
  }

  static void field(long p, String name, Object value) {
    heap.get(p).put(name, value);
  }

  static String xml(long p) {
    Map<String, Object> struct = heap.get(p);
    StringBuilder sb = new StringBuilder("<Struct>");
    if (struct != null)
      for (Map.Entry<String, Object> e : struct.entrySet())
        sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
    return sb.append("</Struct>").toString();
  }

  private static void setRespBase(long p, long base) {
    for (String name : RESP_BASE)
      field(p, name, field(base, name));
  }

  public static long new_vx_resp_sessiongroup_control_recording_t() { return alloc(); }
  public static long vx_resp_sessiongroup_control_recording_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_control_recording_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_create_t() { return alloc(); }
  public static long vx_resp_sessiongroup_create_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_create_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static String vx_resp_sessiongroup_create_t_sessiongroup_handle_get(long p, Object self) { return (String) field(p, "sessiongroup_handle"); }
  public static void vx_resp_sessiongroup_create_t_sessiongroup_handle_set(long p, Object self, String value) { field(p, "sessiongroup_handle", value); }
  public static long new_vx_resp_sessiongroup_remove_session_t() { return alloc(); }
  public static long vx_resp_sessiongroup_remove_session_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_remove_session_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_reset_focus_t() { return alloc(); }
  public static long vx_resp_sessiongroup_reset_focus_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_reset_focus_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_set_focus_t() { return alloc(); }
  public static long vx_resp_sessiongroup_set_focus_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_set_focus_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_set_playback_options_t() { return alloc(); }
  public static long vx_resp_sessiongroup_set_playback_options_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_set_playback_options_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_set_session_3d_position_t() { return alloc(); }
  public static long vx_resp_sessiongroup_set_session_3d_position_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_set_session_3d_position_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_set_tx_all_sessions_t() { return alloc(); }
  public static long vx_resp_sessiongroup_set_tx_all_sessions_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_set_tx_all_sessions_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }
  public static long new_vx_resp_sessiongroup_set_tx_no_session_t() { return alloc(); }
  public static long vx_resp_sessiongroup_set_tx_no_session_t_base_get(long p, Object self) { return p; }
  public static void vx_resp_sessiongroup_set_tx_no_session_t_base_set(long p, Object self, long base, vx_resp_base_t value) { setRespBase(p, base); }

  // VxClientProxyConstants
  static int VXCLIENT_SWIG_VERSION_get() { return ++n; } static int SUBVERSION_CHANGE_get() { return ++n; }
  static int VERSION_MAJOR_get() { return ++n; } static int VERSION_MINOR_get() { return ++n; }
  static int VERSION_MICRO_get() { return ++n; } static int VERSION_BUILD_get() { return ++n; }
  static int LANRODEX_SDK_HAS_CRASH_REPORTING_get() { return ++n; }
  static int LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING_get() { return ++n; }
  static int LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING_V2_get() { return ++n; }
  static int LANRODEX_SDK_HAS_VOICE_FONTS_get() { return ++n; } static int LANRODEX_SDK_HAS_GROUP_IM_get() { return ++n; }
  static int LANRODEX_SDK_HAS_MUTE_SCOPE_get() { return ++n; } static int LANRODEX_SDK_HAS_PARTICIPANT_TYPE_get() { return ++n; }
  static int LANRODEX_SDK_HAS_NETWORK_MESSAGE_get() { return ++n; }
  static int LANRODEX_SDK_HAS_AUX_DIAGNOSTIC_STATE_get() { return ++n; }
  static int LANRODEX_SDK_SESSION_RENDER_AUDIO_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_SESSION_GET_LOCAL_AUDIO_INFO_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_SESSION_MEDIA_RINGBACK_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_SESSION_CONNECT_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_SESSION_CHANNEL_GET_PARTICIPANTS_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_ACCOUNT_CHANNEL_CREATE_AND_INVITE_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_EVT_SESSION_PARTICIPANT_LIST_OBSOLETE_get() { return ++n; }
  static int LANRODEX_SDK_HAS_INTEGRATED_PROXY_get() { return ++n; }
  static int LANRODEX_SDK_HAS_NO_CHANNEL_FOLDERS_get() { return ++n; } static int LANRODEX_SDK_HAS_NO_SCORE_get() { return ++n; }
  static int LANRODEX_SDK_HAS_GENERIC_APP_NOTIFICATIONS_ONLY_get() { return ++n; }
  static int LANRODEX_SDK_HAS_FRAME_TOTALS_get() { return ++n; }
  static int LANRODEX_SDK_NO_LEGACY_RECORDING_get() { return ++n; }
  static int LANRODEX_SDK_NO_IS_AD_PLAYING_get() { return ++n; }
  static int LANRODEX_SDK_HAS_ACCOUNT_SEND_MSG_get() { return ++n; } static int VX_MEDIA_FLAGS_AUDIO_get() { return ++n; }
  static int VX_MEDIA_FLAGS_TEXT_get() { return ++n; }
  static int VIVOX_V_V2_AUDIO_DATA_MONO_SIREN14_32000_EXPANDED_get() { return ++n; }
  static int VIVOX_V_V2_AUDIO_DATA_MONO_SIREN14_32000_get() { return ++n; }
  static int LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_8000_COLLAPSED_get() { return ++n; }
  static int LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_get() { return ++n; }
  static int LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_8000_EXPANDED_get() { return ++n; }
  static int VX_E_INVALID_XML_get() { return ++n; } static int VX_E_NO_EXIST_get() { return ++n; }
  static int VX_E_MAX_CONNECTOR_LIMIT_EXCEEDED_get() { return ++n; }
  static int VX_E_MAX_SESSION_LIMIT_EXCEEDED_get() { return ++n; } static int VX_E_FAILED_get() { return ++n; }
  static int VX_E_ALREADY_LOGGED_IN_get() { return ++n; } static int VX_E_ALREADY_LOGGED_OUT_get() { return ++n; }
  static int VX_E_NOT_LOGGED_IN_get() { return ++n; } static int VX_E_INVALID_ARGUMENT_get() { return ++n; }
  static int VX_E_INVALID_USERNAME_OR_PASSWORD_get() { return ++n; } static int VX_E_INSUFFICIENT_PRIVILEGE_get() { return ++n; }
  static int VX_E_NO_SUCH_SESSION_get() { return ++n; } static int VX_E_NOT_INITIALIZED_get() { return ++n; }
  static int VX_E_REQUESTCONTEXT_NOT_FOUND_get() { return ++n; } static int VX_E_LOGIN_FAILED_get() { return ++n; }
  static int VX_E_SESSION_MAX_get() { return ++n; } static int VX_E_WRONG_CONNECTOR_get() { return ++n; }
  static int VX_E_NOT_IMPL_get() { return ++n; } static int VX_E_REQUEST_CANCELLED_get() { return ++n; }
  static int VX_E_INVALID_SESSION_STATE_get() { return ++n; } static int VX_E_SESSION_CREATE_PENDING_get() { return ++n; }
  static int VX_E_SESSION_TERMINATE_PENDING_get() { return ++n; }
  static int VX_E_SESSION_CHANNEL_TEXT_DENIED_get() { return ++n; } static int VX_E_SESSION_TEXT_DENIED_get() { return ++n; }
  static int VX_E_SESSION_MESSAGE_BUILD_FAILED_get() { return ++n; }
  static int VX_E_SESSION_MSG_CONTENT_TYPE_FAILED_get() { return ++n; }
  static int VX_E_SESSION_MEDIA_CONNECT_FAILED_get() { return ++n; }
  static int VX_E_SESSION_MEDIA_DISCONNECT_FAILED_get() { return ++n; }
  static int VX_E_SESSION_DOES_NOT_HAVE_TEXT_get() { return ++n; }
  static int VX_E_SESSION_DOES_NOT_HAVE_AUDIO_get() { return ++n; } static int VX_E_SESSION_MUST_HAVE_MEDIA_get() { return ++n; }
  static int VX_E_SESSION_IS_NOT_3D_get() { return ++n; } static int VX_E_SESSIONGROUP_NOT_FOUND_get() { return ++n; }
  static int VX_E_REQUEST_TYPE_NOT_SUPPORTED_get() { return ++n; } static int VX_E_REQUEST_NOT_SUPPORTED_get() { return ++n; }
  static int VX_E_MULTI_CHANNEL_DENIED_get() { return ++n; } static int VX_E_MEDIA_DISCONNECT_NOT_ALLOWED_get() { return ++n; }
  static int VX_E_PRELOGIN_INFO_NOT_RETURNED_get() { return ++n; } static int VX_E_SUBSCRIPTION_NOT_FOUND_get() { return ++n; }
  static int VX_E_INVALID_SUBSCRIPTION_RULE_TYPE_get() { return ++n; } static int VX_E_INVALID_MASK_get() { return ++n; }
  static int VX_E_INVALID_CONNECTOR_STATE_get() { return ++n; } static int VX_E_BUFSIZE_get() { return ++n; }
  static int VX_E_FILE_OPEN_FAILED_get() { return ++n; } static int VX_E_FILE_CORRUPT_get() { return ++n; }
  static int VX_E_FILE_WRITE_FAILED_get() { return ++n; } static int VX_E_INVALID_FILE_OPERATION_get() { return ++n; }
  static int VX_E_NO_MORE_FRAMES_get() { return ++n; } static int VX_E_UNEXPECTED_END_OF_FILE_get() { return ++n; }
  static int VX_E_FILE_WRITE_FAILED_REACHED_MAX_FILESIZE_get() { return ++n; }
  static int VX_E_TERMINATESESSION_NOT_VALID_get() { return ++n; }
  static int VX_E_MAX_PLAYBACK_SESSIONGROUPS_EXCEEDED_get() { return ++n; }
  static int VX_E_TEXT_DISCONNECT_NOT_ALLOWED_get() { return ++n; }
  static int VX_E_TEXT_CONNECT_NOT_ALLOWED_get() { return ++n; } static int VX_E_SESSION_TEXT_DISABLED_get() { return ++n; }
  static int VX_E_SESSIONGROUP_TRANSMIT_NOT_ALLOWED_get() { return ++n; }
  static int VX_E_CALL_CREATION_FAILED_get() { return ++n; } static int VX_E_RTP_TIMEOUT_get() { return ++n; }
  static int VX_E_ACCOUNT_MISCONFIGURED_get() { return ++n; }
  static int VX_E_MAXIMUM_NUMBER_OF_CALLS_EXCEEEDED_get() { return ++n; }
  static int VX_E_NO_SESSION_PORTS_AVAILABLE_get() { return ++n; } static int VX_E_INVALID_MEDIA_FORMAT_get() { return ++n; }
  static int VX_E_INVALID_CODEC_TYPE_get() { return ++n; } static int VX_E_RENDER_DEVICE_DOES_NOT_EXIST_get() { return ++n; }
  static int VX_E_RENDER_CONTEXT_DOES_NOT_EXIST_get() { return ++n; }
  static int VX_E_RENDER_SOURCE_DOES_NOT_EXIST_get() { return ++n; }
  static int VX_E_RECORDING_ALREADY_ACTIVE_get() { return ++n; }
  static int VX_E_RECORDING_LOOP_BUFFER_EMPTY_get() { return ++n; } static int VX_E_STREAM_READ_FAILED_get() { return ++n; }
  static int VX_E_INVALID_SDK_HANDLE_get() { return ++n; }
  static int VX_E_FAILED_TO_CONNECT_TO_VOICE_SERVICE_get() { return ++n; }
  static int VX_E_FAILED_TO_SEND_REQUEST_TO_VOICE_SERVICE_get() { return ++n; }
  static int VX_E_MAX_LOGINS_PER_USER_EXCEEDED_get() { return ++n; }
  static int VX_E_MAX_HTTP_DATA_RESPONSE_SIZE_EXCEEDED_get() { return ++n; }
  static int VX_E_CHANNEL_URI_REQUIRED_get() { return ++n; }
  static int VX_E_INVALID_CAPTURE_DEVICE_FOR_REQUESTED_OPERATION_get() { return ++n; }
  static int VX_E_LOOP_MODE_RECORDING_NOT_ENABLED_get() { return ++n; } static int VX_E_TEXT_DISABLED_get() { return ++n; }
  static int VX_E_VOICE_FONT_NOT_FOUND_get() { return ++n; } static int VX_E_CROSS_DOMAIN_LOGINS_DISABLED_get() { return ++n; }
  static int VX_E_INVALID_AUTH_TOKEN_get() { return ++n; } static int VX_E_INVALID_APP_TOKEN_get() { return ++n; }
  static int VX_E_CAPACITY_EXCEEDED_get() { return ++n; } static int VX_E_NO_RENDER_DEVICES_FOUND_get() { return ++n; }
  static int VX_E_NO_CAPTURE_DEVICES_FOUND_get() { return ++n; }
  static int VX_E_INVALID_RENDER_DEVICE_SPECIFIER_get() { return ++n; }
  static int VX_E_RENDER_DEVICE_IN_USE_get() { return ++n; }
  static int VX_E_INVALID_CAPTURE_DEVICE_SPECIFIER_get() { return ++n; }
  static int VX_E_CAPTURE_DEVICE_IN_USE_get() { return ++n; } static int VX_E_UNABLE_TO_OPEN_CAPTURE_DEVICE_get() { return ++n; }
  static int VX_E_FAILED_TO_CONNECT_TO_SERVER_get() { return ++n; }
  static String SUBVERSION_DATE_get() { return "stand-in"; }
  static String SDK_VERSION_get() { return "stand-in"; }
  static String SDK_BRANCH_get() { return "stand-in"; }
  static String BUILD_DATE_get() { return "stand-in"; }
  static String BUILD_HOST_get() { return "stand-in"; }
  static String BUILD_PERSON_get() { return "stand-in"; }
  static String LANRODEX_BUILD_TYPE_get() { return "stand-in"; }
  // vx_response_type
  static int resp_none_get() { return ++n; } static int resp_connector_create_get() { return ++n; }
  static int resp_connector_initiate_shutdown_get() { return ++n; } static int resp_account_login_get() { return ++n; }
  static int resp_account_logout_get() { return ++n; } static int resp_account_set_login_properties_get() { return ++n; }
  static int resp_sessiongroup_create_get() { return ++n; } static int resp_sessiongroup_terminate_get() { return ++n; }
  static int resp_sessiongroup_add_session_get() { return ++n; }
  static int resp_sessiongroup_remove_session_get() { return ++n; } static int resp_sessiongroup_set_focus_get() { return ++n; }
  static int resp_sessiongroup_unset_focus_get() { return ++n; } static int resp_sessiongroup_reset_focus_get() { return ++n; }
  static int resp_sessiongroup_set_tx_session_get() { return ++n; }
  static int resp_sessiongroup_set_tx_all_sessions_get() { return ++n; }
  static int resp_sessiongroup_set_tx_no_session_get() { return ++n; } static int resp_session_create_get() { return ++n; }
  static int resp_session_media_connect_get() { return ++n; } static int resp_session_media_disconnect_get() { return ++n; }
  static int resp_session_terminate_get() { return ++n; } static int resp_session_mute_local_speaker_get() { return ++n; }
  static int resp_session_set_local_speaker_volume_get() { return ++n; }
  static int resp_session_channel_invite_user_get() { return ++n; }
  static int resp_session_set_participant_volume_for_me_get() { return ++n; }
  static int resp_session_set_participant_mute_for_me_get() { return ++n; }
  static int resp_session_set_3d_position_get() { return ++n; } static int resp_session_set_voice_font_get() { return ++n; }
  static int resp_account_channel_get_list_get() { return ++n; } static int resp_account_channel_create_get() { return ++n; }
  static int resp_account_channel_update_get() { return ++n; } static int resp_account_channel_delete_get() { return ++n; }
  static int resp_account_channel_favorites_get_list_get() { return ++n; }
  static int resp_account_channel_favorite_set_get() { return ++n; }
  static int resp_account_channel_favorite_delete_get() { return ++n; }
  static int resp_account_channel_favorite_group_set_get() { return ++n; }
  static int resp_account_channel_favorite_group_delete_get() { return ++n; }
  static int resp_account_channel_get_info_get() { return ++n; } static int resp_account_channel_search_get() { return ++n; }
  static int resp_account_buddy_search_get() { return ++n; } static int resp_account_channel_add_moderator_get() { return ++n; }
  static int resp_account_channel_remove_moderator_get() { return ++n; }
  static int resp_account_channel_get_moderators_get() { return ++n; }
  static int resp_account_channel_add_acl_get() { return ++n; } static int resp_account_channel_remove_acl_get() { return ++n; }
  static int resp_account_channel_get_acl_get() { return ++n; } static int resp_channel_mute_user_get() { return ++n; }
  static int resp_channel_ban_user_get() { return ++n; } static int resp_channel_get_banned_users_get() { return ++n; }
  static int resp_channel_kick_user_get() { return ++n; } static int resp_channel_mute_all_users_get() { return ++n; }
  static int resp_connector_mute_local_mic_get() { return ++n; }
  static int resp_connector_mute_local_speaker_get() { return ++n; }
  static int resp_connector_set_local_mic_volume_get() { return ++n; }
  static int resp_connector_set_local_speaker_volume_get() { return ++n; }
  static int resp_connector_get_local_audio_info_get() { return ++n; } static int resp_account_buddy_set_get() { return ++n; }
  static int resp_account_buddy_delete_get() { return ++n; } static int resp_account_buddygroup_set_get() { return ++n; }
  static int resp_account_buddygroup_delete_get() { return ++n; }
  static int resp_account_list_buddies_and_groups_get() { return ++n; }
  static int resp_session_send_message_get() { return ++n; } static int resp_account_set_presence_get() { return ++n; }
  static int resp_account_send_subscription_reply_get() { return ++n; }
  static int resp_session_send_notification_get() { return ++n; } static int resp_account_create_block_rule_get() { return ++n; }
  static int resp_account_delete_block_rule_get() { return ++n; } static int resp_account_list_block_rules_get() { return ++n; }
  static int resp_account_create_auto_accept_rule_get() { return ++n; }
  static int resp_account_delete_auto_accept_rule_get() { return ++n; }
  static int resp_account_list_auto_accept_rules_get() { return ++n; }
  static int resp_account_update_account_get() { return ++n; } static int resp_account_get_account_get() { return ++n; }
  static int resp_account_send_sms_get() { return ++n; } static int resp_aux_connectivity_info_get() { return ++n; }
  static int resp_aux_get_render_devices_get() { return ++n; } static int resp_aux_get_capture_devices_get() { return ++n; }
  static int resp_aux_set_render_device_get() { return ++n; } static int resp_aux_set_capture_device_get() { return ++n; }
  static int resp_aux_get_mic_level_get() { return ++n; } static int resp_aux_get_speaker_level_get() { return ++n; }
  static int resp_aux_set_mic_level_get() { return ++n; } static int resp_aux_set_speaker_level_get() { return ++n; }
  static int resp_aux_render_audio_start_get() { return ++n; } static int resp_aux_render_audio_stop_get() { return ++n; }
  static int resp_aux_capture_audio_start_get() { return ++n; } static int resp_aux_capture_audio_stop_get() { return ++n; }
  static int resp_aux_global_monitor_keyboard_mouse_get() { return ++n; }
  static int resp_aux_set_idle_timeout_get() { return ++n; } static int resp_aux_create_account_get() { return ++n; }
  static int resp_aux_reactivate_account_get() { return ++n; } static int resp_aux_deactivate_account_get() { return ++n; }
  static int resp_account_post_crash_dump_get() { return ++n; } static int resp_aux_reset_password_get() { return ++n; }
  static int resp_sessiongroup_set_session_3d_position_get() { return ++n; }
  static int resp_account_get_session_fonts_get() { return ++n; }
  static int resp_account_get_template_fonts_get() { return ++n; } static int resp_aux_start_buffer_capture_get() { return ++n; }
  static int resp_aux_play_audio_buffer_get() { return ++n; }
  static int resp_sessiongroup_control_recording_get() { return ++n; }
  static int resp_sessiongroup_control_playback_get() { return ++n; }
  static int resp_sessiongroup_set_playback_options_get() { return ++n; }
  static int resp_session_text_connect_get() { return ++n; } static int resp_session_text_disconnect_get() { return ++n; }
  static int resp_channel_set_lock_mode_get() { return ++n; } static int resp_aux_render_audio_modify_get() { return ++n; }
  static int resp_session_send_dtmf_get() { return ++n; } static int resp_aux_set_vad_properties_get() { return ++n; }
  static int resp_aux_get_vad_properties_get() { return ++n; }
  static int resp_sessiongroup_control_audio_injection_get() { return ++n; }
  static int resp_account_channel_change_owner_get() { return ++n; }
  static int resp_account_channel_get_participants_get() { return ++n; }
  static int resp_account_send_user_app_data_get() { return ++n; }
  static int resp_aux_diagnostic_state_dump_get() { return ++n; } static int resp_account_web_call_get() { return ++n; }
  static int resp_account_anonymous_login_get() { return ++n; } static int resp_account_authtoken_login_get() { return ++n; }
  static int resp_sessiongroup_get_stats_get() { return ++n; } static int resp_account_send_message_get() { return ++n; }
  static int resp_aux_notify_application_state_change_get() { return ++n; } static int resp_max_get() { return ++n; }
  // ND_ERROR
  static int ND_E_NO_ERROR_get() { return ++n; }
  // vx_channel_moderation_type
  static int channel_moderation_type_all_get() { return ++n; }
  static int channel_moderation_type_current_user_get() { return ++n; }
}

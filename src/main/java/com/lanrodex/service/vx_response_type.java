/*
 * Maps every response kind that VxClientProxyJNI reports to a fixed Java object, one immutable
 * constant per kind, and each constant holds its printable name and the integer code read from
 * VxClientProxyJNI while the class initializes. Outbound code calls swigValue() to get the integer
 * for a constant. Inbound code calls swigToEnum to turn an integer back into its constant, and
 * toString gives the name for display. Everything depends on static initialization order: the 120
 * constants are built first, then the swigValues table that lists them in declaration order, then
 * swigNext. Outside code cannot create instances, so these constants are the only values and
 * comparing with == is enough to tell kinds apart.
 */
package com.lanrodex.service;

/**
 * The class is final and has only private constructors, so its instances are exactly the constants
 * declared below. A subclass or an outside constructor call could otherwise create values that
 * swigToEnum would never return.
 */
public final class vx_response_type {
  /**
   * resp_none is the first entry of swigValues, at index 0, so swigToEnum(0) returns it from the
   * fast path when its code is 0; with any other code it is still found, but by scanning. Each
   * code here is fetched by a call made while the class initializes, so an exception from any one
   * of these getters makes class initialization fail, and every later use of the class fails too.
   */
  public final static vx_response_type resp_none = new vx_response_type("resp_none", VxClientProxyJNI.resp_none_get());
  /**
   * Index 1 in swigValues. The position a constant takes in these declarations has to match its
   * slot in that array. A mismatch gives no wrong answer, because the fast path compares codes
   * before returning, but lookups of that code fall back to the linear scan.
   */
  public final static vx_response_type resp_connector_create = new vx_response_type("resp_connector_create", VxClientProxyJNI.resp_connector_create_get());
  public final static vx_response_type resp_connector_initiate_shutdown = new vx_response_type("resp_connector_initiate_shutdown", VxClientProxyJNI.resp_connector_initiate_shutdown_get());
  /**
   * resp_account_login is the fourth declaration, at index 3 counting from 0. swigToEnum(3)
   * returns it immediately only if VxClientProxyJNI also reports 3 for it; otherwise the slot
   * check fails and the scan finds it at whatever its real code is.
   */
  public final static vx_response_type resp_account_login = new vx_response_type("resp_account_login", VxClientProxyJNI.resp_account_login_get());
  public final static vx_response_type resp_account_logout = new vx_response_type("resp_account_logout", VxClientProxyJNI.resp_account_logout_get());
  public final static vx_response_type resp_account_set_login_properties = new vx_response_type("resp_account_set_login_properties", VxClientProxyJNI.resp_account_set_login_properties_get());
  /**
   * Index 6 in swigValues. The codes come from the getter calls, not from this position, so
   * nothing in this file guarantees that the codes count up from 0 in step with the declarations.
   */
  public final static vx_response_type resp_sessiongroup_create = new vx_response_type("resp_sessiongroup_create", VxClientProxyJNI.resp_sessiongroup_create_get());
  public final static vx_response_type resp_sessiongroup_terminate = new vx_response_type("resp_sessiongroup_terminate", VxClientProxyJNI.resp_sessiongroup_terminate_get());
  public final static vx_response_type resp_sessiongroup_add_session = new vx_response_type("resp_sessiongroup_add_session", VxClientProxyJNI.resp_sessiongroup_add_session_get());
  public final static vx_response_type resp_sessiongroup_remove_session = new vx_response_type("resp_sessiongroup_remove_session", VxClientProxyJNI.resp_sessiongroup_remove_session_get());
  public final static vx_response_type resp_sessiongroup_set_focus = new vx_response_type("resp_sessiongroup_set_focus", VxClientProxyJNI.resp_sessiongroup_set_focus_get());
  public final static vx_response_type resp_sessiongroup_unset_focus = new vx_response_type("resp_sessiongroup_unset_focus", VxClientProxyJNI.resp_sessiongroup_unset_focus_get());
  public final static vx_response_type resp_sessiongroup_reset_focus = new vx_response_type("resp_sessiongroup_reset_focus", VxClientProxyJNI.resp_sessiongroup_reset_focus_get());
  public final static vx_response_type resp_sessiongroup_set_tx_session = new vx_response_type("resp_sessiongroup_set_tx_session", VxClientProxyJNI.resp_sessiongroup_set_tx_session_get());
  public final static vx_response_type resp_sessiongroup_set_tx_all_sessions = new vx_response_type("resp_sessiongroup_set_tx_all_sessions", VxClientProxyJNI.resp_sessiongroup_set_tx_all_sessions_get());
  public final static vx_response_type resp_sessiongroup_set_tx_no_session = new vx_response_type("resp_sessiongroup_set_tx_no_session", VxClientProxyJNI.resp_sessiongroup_set_tx_no_session_get());
  /**
   * Index 16 in swigValues. If its getter ever returned the same code as another constant,
   * swigToEnum would return whichever of the two the fast path or the scan reached first, not
   * necessarily this one.
   */
  public final static vx_response_type resp_session_create = new vx_response_type("resp_session_create", VxClientProxyJNI.resp_session_create_get());
  public final static vx_response_type resp_session_media_connect = new vx_response_type("resp_session_media_connect", VxClientProxyJNI.resp_session_media_connect_get());
  public final static vx_response_type resp_session_media_disconnect = new vx_response_type("resp_session_media_disconnect", VxClientProxyJNI.resp_session_media_disconnect_get());
  public final static vx_response_type resp_session_terminate = new vx_response_type("resp_session_terminate", VxClientProxyJNI.resp_session_terminate_get());
  public final static vx_response_type resp_session_mute_local_speaker = new vx_response_type("resp_session_mute_local_speaker", VxClientProxyJNI.resp_session_mute_local_speaker_get());
  public final static vx_response_type resp_session_set_local_speaker_volume = new vx_response_type("resp_session_set_local_speaker_volume", VxClientProxyJNI.resp_session_set_local_speaker_volume_get());
  public final static vx_response_type resp_session_channel_invite_user = new vx_response_type("resp_session_channel_invite_user", VxClientProxyJNI.resp_session_channel_invite_user_get());
  public final static vx_response_type resp_session_set_participant_volume_for_me = new vx_response_type("resp_session_set_participant_volume_for_me", VxClientProxyJNI.resp_session_set_participant_volume_for_me_get());
  public final static vx_response_type resp_session_set_participant_mute_for_me = new vx_response_type("resp_session_set_participant_mute_for_me", VxClientProxyJNI.resp_session_set_participant_mute_for_me_get());
  public final static vx_response_type resp_session_set_3d_position = new vx_response_type("resp_session_set_3d_position", VxClientProxyJNI.resp_session_set_3d_position_get());
  public final static vx_response_type resp_session_set_voice_font = new vx_response_type("resp_session_set_voice_font", VxClientProxyJNI.resp_session_set_voice_font_get());
  /**
   * Index 27 in swigValues. Code that switches on response kinds can compare against this object
   * with ==, because no second instance with the same name or code can be created outside this
   * class.
   */
  public final static vx_response_type resp_account_channel_get_list = new vx_response_type("resp_account_channel_get_list", VxClientProxyJNI.resp_account_channel_get_list_get());
  public final static vx_response_type resp_account_channel_create = new vx_response_type("resp_account_channel_create", VxClientProxyJNI.resp_account_channel_create_get());
  public final static vx_response_type resp_account_channel_update = new vx_response_type("resp_account_channel_update", VxClientProxyJNI.resp_account_channel_update_get());
  public final static vx_response_type resp_account_channel_delete = new vx_response_type("resp_account_channel_delete", VxClientProxyJNI.resp_account_channel_delete_get());
  public final static vx_response_type resp_account_channel_favorites_get_list = new vx_response_type("resp_account_channel_favorites_get_list", VxClientProxyJNI.resp_account_channel_favorites_get_list_get());
  public final static vx_response_type resp_account_channel_favorite_set = new vx_response_type("resp_account_channel_favorite_set", VxClientProxyJNI.resp_account_channel_favorite_set_get());
  public final static vx_response_type resp_account_channel_favorite_delete = new vx_response_type("resp_account_channel_favorite_delete", VxClientProxyJNI.resp_account_channel_favorite_delete_get());
  public final static vx_response_type resp_account_channel_favorite_group_set = new vx_response_type("resp_account_channel_favorite_group_set", VxClientProxyJNI.resp_account_channel_favorite_group_set_get());
  public final static vx_response_type resp_account_channel_favorite_group_delete = new vx_response_type("resp_account_channel_favorite_group_delete", VxClientProxyJNI.resp_account_channel_favorite_group_delete_get());
  public final static vx_response_type resp_account_channel_get_info = new vx_response_type("resp_account_channel_get_info", VxClientProxyJNI.resp_account_channel_get_info_get());
  public final static vx_response_type resp_account_channel_search = new vx_response_type("resp_account_channel_search", VxClientProxyJNI.resp_account_channel_search_get());
  public final static vx_response_type resp_account_buddy_search = new vx_response_type("resp_account_buddy_search", VxClientProxyJNI.resp_account_buddy_search_get());
  public final static vx_response_type resp_account_channel_add_moderator = new vx_response_type("resp_account_channel_add_moderator", VxClientProxyJNI.resp_account_channel_add_moderator_get());
  public final static vx_response_type resp_account_channel_remove_moderator = new vx_response_type("resp_account_channel_remove_moderator", VxClientProxyJNI.resp_account_channel_remove_moderator_get());
  public final static vx_response_type resp_account_channel_get_moderators = new vx_response_type("resp_account_channel_get_moderators", VxClientProxyJNI.resp_account_channel_get_moderators_get());
  public final static vx_response_type resp_account_channel_add_acl = new vx_response_type("resp_account_channel_add_acl", VxClientProxyJNI.resp_account_channel_add_acl_get());
  public final static vx_response_type resp_account_channel_remove_acl = new vx_response_type("resp_account_channel_remove_acl", VxClientProxyJNI.resp_account_channel_remove_acl_get());
  public final static vx_response_type resp_account_channel_get_acl = new vx_response_type("resp_account_channel_get_acl", VxClientProxyJNI.resp_account_channel_get_acl_get());
  /**
   * Index 45 in swigValues.
   */
  public final static vx_response_type resp_channel_mute_user = new vx_response_type("resp_channel_mute_user", VxClientProxyJNI.resp_channel_mute_user_get());
  public final static vx_response_type resp_channel_ban_user = new vx_response_type("resp_channel_ban_user", VxClientProxyJNI.resp_channel_ban_user_get());
  public final static vx_response_type resp_channel_get_banned_users = new vx_response_type("resp_channel_get_banned_users", VxClientProxyJNI.resp_channel_get_banned_users_get());
  public final static vx_response_type resp_channel_kick_user = new vx_response_type("resp_channel_kick_user", VxClientProxyJNI.resp_channel_kick_user_get());
  public final static vx_response_type resp_channel_mute_all_users = new vx_response_type("resp_channel_mute_all_users", VxClientProxyJNI.resp_channel_mute_all_users_get());
  public final static vx_response_type resp_connector_mute_local_mic = new vx_response_type("resp_connector_mute_local_mic", VxClientProxyJNI.resp_connector_mute_local_mic_get());
  public final static vx_response_type resp_connector_mute_local_speaker = new vx_response_type("resp_connector_mute_local_speaker", VxClientProxyJNI.resp_connector_mute_local_speaker_get());
  public final static vx_response_type resp_connector_set_local_mic_volume = new vx_response_type("resp_connector_set_local_mic_volume", VxClientProxyJNI.resp_connector_set_local_mic_volume_get());
  public final static vx_response_type resp_connector_set_local_speaker_volume = new vx_response_type("resp_connector_set_local_speaker_volume", VxClientProxyJNI.resp_connector_set_local_speaker_volume_get());
  public final static vx_response_type resp_connector_get_local_audio_info = new vx_response_type("resp_connector_get_local_audio_info", VxClientProxyJNI.resp_connector_get_local_audio_info_get());
  public final static vx_response_type resp_account_buddy_set = new vx_response_type("resp_account_buddy_set", VxClientProxyJNI.resp_account_buddy_set_get());
  public final static vx_response_type resp_account_buddy_delete = new vx_response_type("resp_account_buddy_delete", VxClientProxyJNI.resp_account_buddy_delete_get());
  public final static vx_response_type resp_account_buddygroup_set = new vx_response_type("resp_account_buddygroup_set", VxClientProxyJNI.resp_account_buddygroup_set_get());
  public final static vx_response_type resp_account_buddygroup_delete = new vx_response_type("resp_account_buddygroup_delete", VxClientProxyJNI.resp_account_buddygroup_delete_get());
  public final static vx_response_type resp_account_list_buddies_and_groups = new vx_response_type("resp_account_list_buddies_and_groups", VxClientProxyJNI.resp_account_list_buddies_and_groups_get());
  /**
   * Index 60 in swigValues. To add a response kind, declare it here and insert it into swigValues
   * at the same position. A constant left out of that array is never returned by swigToEnum, and
   * its code then raises IllegalArgumentException.
   */
  public final static vx_response_type resp_session_send_message = new vx_response_type("resp_session_send_message", VxClientProxyJNI.resp_session_send_message_get());
  public final static vx_response_type resp_account_set_presence = new vx_response_type("resp_account_set_presence", VxClientProxyJNI.resp_account_set_presence_get());
  public final static vx_response_type resp_account_send_subscription_reply = new vx_response_type("resp_account_send_subscription_reply", VxClientProxyJNI.resp_account_send_subscription_reply_get());
  public final static vx_response_type resp_session_send_notification = new vx_response_type("resp_session_send_notification", VxClientProxyJNI.resp_session_send_notification_get());
  public final static vx_response_type resp_account_create_block_rule = new vx_response_type("resp_account_create_block_rule", VxClientProxyJNI.resp_account_create_block_rule_get());
  public final static vx_response_type resp_account_delete_block_rule = new vx_response_type("resp_account_delete_block_rule", VxClientProxyJNI.resp_account_delete_block_rule_get());
  public final static vx_response_type resp_account_list_block_rules = new vx_response_type("resp_account_list_block_rules", VxClientProxyJNI.resp_account_list_block_rules_get());
  public final static vx_response_type resp_account_create_auto_accept_rule = new vx_response_type("resp_account_create_auto_accept_rule", VxClientProxyJNI.resp_account_create_auto_accept_rule_get());
  public final static vx_response_type resp_account_delete_auto_accept_rule = new vx_response_type("resp_account_delete_auto_accept_rule", VxClientProxyJNI.resp_account_delete_auto_accept_rule_get());
  public final static vx_response_type resp_account_list_auto_accept_rules = new vx_response_type("resp_account_list_auto_accept_rules", VxClientProxyJNI.resp_account_list_auto_accept_rules_get());
  public final static vx_response_type resp_account_update_account = new vx_response_type("resp_account_update_account", VxClientProxyJNI.resp_account_update_account_get());
  public final static vx_response_type resp_account_get_account = new vx_response_type("resp_account_get_account", VxClientProxyJNI.resp_account_get_account_get());
  public final static vx_response_type resp_account_send_sms = new vx_response_type("resp_account_send_sms", VxClientProxyJNI.resp_account_send_sms_get());
  /**
   * Index 73 in swigValues. Like every constant here, it passes its field name as the display
   * string, so toString on this object gives "resp_aux_connectivity_info".
   */
  public final static vx_response_type resp_aux_connectivity_info = new vx_response_type("resp_aux_connectivity_info", VxClientProxyJNI.resp_aux_connectivity_info_get());
  public final static vx_response_type resp_aux_get_render_devices = new vx_response_type("resp_aux_get_render_devices", VxClientProxyJNI.resp_aux_get_render_devices_get());
  public final static vx_response_type resp_aux_get_capture_devices = new vx_response_type("resp_aux_get_capture_devices", VxClientProxyJNI.resp_aux_get_capture_devices_get());
  public final static vx_response_type resp_aux_set_render_device = new vx_response_type("resp_aux_set_render_device", VxClientProxyJNI.resp_aux_set_render_device_get());
  public final static vx_response_type resp_aux_set_capture_device = new vx_response_type("resp_aux_set_capture_device", VxClientProxyJNI.resp_aux_set_capture_device_get());
  public final static vx_response_type resp_aux_get_mic_level = new vx_response_type("resp_aux_get_mic_level", VxClientProxyJNI.resp_aux_get_mic_level_get());
  public final static vx_response_type resp_aux_get_speaker_level = new vx_response_type("resp_aux_get_speaker_level", VxClientProxyJNI.resp_aux_get_speaker_level_get());
  public final static vx_response_type resp_aux_set_mic_level = new vx_response_type("resp_aux_set_mic_level", VxClientProxyJNI.resp_aux_set_mic_level_get());
  public final static vx_response_type resp_aux_set_speaker_level = new vx_response_type("resp_aux_set_speaker_level", VxClientProxyJNI.resp_aux_set_speaker_level_get());
  public final static vx_response_type resp_aux_render_audio_start = new vx_response_type("resp_aux_render_audio_start", VxClientProxyJNI.resp_aux_render_audio_start_get());
  public final static vx_response_type resp_aux_render_audio_stop = new vx_response_type("resp_aux_render_audio_stop", VxClientProxyJNI.resp_aux_render_audio_stop_get());
  public final static vx_response_type resp_aux_capture_audio_start = new vx_response_type("resp_aux_capture_audio_start", VxClientProxyJNI.resp_aux_capture_audio_start_get());
  public final static vx_response_type resp_aux_capture_audio_stop = new vx_response_type("resp_aux_capture_audio_stop", VxClientProxyJNI.resp_aux_capture_audio_stop_get());
  public final static vx_response_type resp_aux_global_monitor_keyboard_mouse = new vx_response_type("resp_aux_global_monitor_keyboard_mouse", VxClientProxyJNI.resp_aux_global_monitor_keyboard_mouse_get());
  public final static vx_response_type resp_aux_set_idle_timeout = new vx_response_type("resp_aux_set_idle_timeout", VxClientProxyJNI.resp_aux_set_idle_timeout_get());
  public final static vx_response_type resp_aux_create_account = new vx_response_type("resp_aux_create_account", VxClientProxyJNI.resp_aux_create_account_get());
  public final static vx_response_type resp_aux_reactivate_account = new vx_response_type("resp_aux_reactivate_account", VxClientProxyJNI.resp_aux_reactivate_account_get());
  public final static vx_response_type resp_aux_deactivate_account = new vx_response_type("resp_aux_deactivate_account", VxClientProxyJNI.resp_aux_deactivate_account_get());
  public final static vx_response_type resp_account_post_crash_dump = new vx_response_type("resp_account_post_crash_dump", VxClientProxyJNI.resp_account_post_crash_dump_get());
  public final static vx_response_type resp_aux_reset_password = new vx_response_type("resp_aux_reset_password", VxClientProxyJNI.resp_aux_reset_password_get());
  /**
   * Index 93 in swigValues. Its position sits among the aux entries rather than with the other
   * sessiongroup ones, and the array keeps that same position, which is what matters for lookup.
   */
  public final static vx_response_type resp_sessiongroup_set_session_3d_position = new vx_response_type("resp_sessiongroup_set_session_3d_position", VxClientProxyJNI.resp_sessiongroup_set_session_3d_position_get());
  public final static vx_response_type resp_account_get_session_fonts = new vx_response_type("resp_account_get_session_fonts", VxClientProxyJNI.resp_account_get_session_fonts_get());
  public final static vx_response_type resp_account_get_template_fonts = new vx_response_type("resp_account_get_template_fonts", VxClientProxyJNI.resp_account_get_template_fonts_get());
  public final static vx_response_type resp_aux_start_buffer_capture = new vx_response_type("resp_aux_start_buffer_capture", VxClientProxyJNI.resp_aux_start_buffer_capture_get());
  public final static vx_response_type resp_aux_play_audio_buffer = new vx_response_type("resp_aux_play_audio_buffer", VxClientProxyJNI.resp_aux_play_audio_buffer_get());
  public final static vx_response_type resp_sessiongroup_control_recording = new vx_response_type("resp_sessiongroup_control_recording", VxClientProxyJNI.resp_sessiongroup_control_recording_get());
  public final static vx_response_type resp_sessiongroup_control_playback = new vx_response_type("resp_sessiongroup_control_playback", VxClientProxyJNI.resp_sessiongroup_control_playback_get());
  public final static vx_response_type resp_sessiongroup_set_playback_options = new vx_response_type("resp_sessiongroup_set_playback_options", VxClientProxyJNI.resp_sessiongroup_set_playback_options_get());
  public final static vx_response_type resp_session_text_connect = new vx_response_type("resp_session_text_connect", VxClientProxyJNI.resp_session_text_connect_get());
  public final static vx_response_type resp_session_text_disconnect = new vx_response_type("resp_session_text_disconnect", VxClientProxyJNI.resp_session_text_disconnect_get());
  public final static vx_response_type resp_channel_set_lock_mode = new vx_response_type("resp_channel_set_lock_mode", VxClientProxyJNI.resp_channel_set_lock_mode_get());
  public final static vx_response_type resp_aux_render_audio_modify = new vx_response_type("resp_aux_render_audio_modify", VxClientProxyJNI.resp_aux_render_audio_modify_get());
  public final static vx_response_type resp_session_send_dtmf = new vx_response_type("resp_session_send_dtmf", VxClientProxyJNI.resp_session_send_dtmf_get());
  public final static vx_response_type resp_aux_set_vad_properties = new vx_response_type("resp_aux_set_vad_properties", VxClientProxyJNI.resp_aux_set_vad_properties_get());
  public final static vx_response_type resp_aux_get_vad_properties = new vx_response_type("resp_aux_get_vad_properties", VxClientProxyJNI.resp_aux_get_vad_properties_get());
  /**
   * Index 108 in swigValues.
   */
  public final static vx_response_type resp_sessiongroup_control_audio_injection = new vx_response_type("resp_sessiongroup_control_audio_injection", VxClientProxyJNI.resp_sessiongroup_control_audio_injection_get());
  public final static vx_response_type resp_account_channel_change_owner = new vx_response_type("resp_account_channel_change_owner", VxClientProxyJNI.resp_account_channel_change_owner_get());
  public final static vx_response_type resp_account_channel_get_participants = new vx_response_type("resp_account_channel_get_participants", VxClientProxyJNI.resp_account_channel_get_participants_get());
  public final static vx_response_type resp_account_send_user_app_data = new vx_response_type("resp_account_send_user_app_data", VxClientProxyJNI.resp_account_send_user_app_data_get());
  public final static vx_response_type resp_aux_diagnostic_state_dump = new vx_response_type("resp_aux_diagnostic_state_dump", VxClientProxyJNI.resp_aux_diagnostic_state_dump_get());
  /**
   * Index 113 in swigValues.
   */
  public final static vx_response_type resp_account_web_call = new vx_response_type("resp_account_web_call", VxClientProxyJNI.resp_account_web_call_get());
  public final static vx_response_type resp_account_anonymous_login = new vx_response_type("resp_account_anonymous_login", VxClientProxyJNI.resp_account_anonymous_login_get());
  public final static vx_response_type resp_account_authtoken_login = new vx_response_type("resp_account_authtoken_login", VxClientProxyJNI.resp_account_authtoken_login_get());
  public final static vx_response_type resp_sessiongroup_get_stats = new vx_response_type("resp_sessiongroup_get_stats", VxClientProxyJNI.resp_sessiongroup_get_stats_get());
  public final static vx_response_type resp_account_send_message = new vx_response_type("resp_account_send_message", VxClientProxyJNI.resp_account_send_message_get());
  public final static vx_response_type resp_aux_notify_application_state_change = new vx_response_type("resp_aux_notify_application_state_change", VxClientProxyJNI.resp_aux_notify_application_state_change_get());
  /**
   * resp_max is the last declaration, at index 119. It is listed in swigValues like every other
   * constant, so swigToEnum returns it for its own code instead of throwing.
   */
  public final static vx_response_type resp_max = new vx_response_type("resp_max", VxClientProxyJNI.resp_max_get());

  /**
   * Returns the code stored at construction, as read from VxClientProxyJNI for this constant. It
   * is the number to pass wherever an integer response type is expected, and it is the value
   * swigToEnum matches against.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant's name as written in its declaration, e.g. "resp_account_login", not the
   * numeric code. Logs and string concatenation therefore show the name; call swigValue() for the
   * number.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Converts an integer code into its constant in two steps: a direct index into swigValues, then
   * a full scan. It throws when neither step finds the code. Most lookups take one array read if
   * codes equal their declaration positions; otherwise each costs up to 120 comparisons.
   */
  public static vx_response_type swigToEnum(int swigValue) {
    // && evaluates left to right and stops early, so the array is read only when the argument is
    // in range. For example, -1 or 120 skips this line without an ArrayIndexOutOfBoundsException.
    // The slot is returned only if its code equals the argument: swigToEnum(3) returns
    // swigValues[3] at once when that constant's code is 3.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // This scan covers codes that do not equal their index. For example, a code of 500 held by the
    // constant at index 5 fails the fast path and is found here. The scan runs in array order, so
    // if two constants share a code, the earlier one is returned.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when no constant in swigValues carries the code, for example any negative
    // number that no getter returned. The exception is unchecked, so callers that turn native
    // codes into constants must catch it themselves. The message prints the class through
    // Class.toString as "class com.lanrodex.service.vx_response_type".
    throw new IllegalArgumentException("No enum " + vx_response_type.class + " with value " + swigValue);
  }

  /**
   * Takes the current swigNext as the code and then advances the counter. A run of name-only
   * constants after an explicitly numbered one therefore gets consecutive codes: after a constant
   * with code 41, the next one built this way gets 42.
   */
  private vx_response_type(String swigName) {
    // The name is stored unchecked; a null here would make toString return null.
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Stores the supplied code as given, with no check for range or uniqueness, which is why
   * swigToEnum verifies the slot it reads. Every constant in this class is built through this
   * constructor.
   */
  private vx_response_type(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Moves the counter one past this code, so a name-only constant declared next would continue
    // from here; a code of 7 leaves swigNext at 8.
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias that shares an existing constant's code; swigEnum must already be
   * initialized, or reading its swigValue throws NullPointerException.
   */
  private vx_response_type(String swigName, vx_response_type swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    // The counter moves one past the shared code, as the numbered constructor does, so a name-only
    // constant after an alias continues from the aliased code.
    swigNext = this.swigValue+1;
  }

  /**
   * Lookup table for swigToEnum: its 120 entries are the constants in declaration order, so index
   * i holds the constant declared i-th counting from 0. It comes after all the constants because
   * static initializers run in textual order; declared before them, it would be filled with nulls
   * and every lookup would fail with NullPointerException.
   */
  private static vx_response_type[] swigValues = { resp_none, resp_connector_create, resp_connector_initiate_shutdown, resp_account_login, resp_account_logout, resp_account_set_login_properties, resp_sessiongroup_create, resp_sessiongroup_terminate, resp_sessiongroup_add_session, resp_sessiongroup_remove_session, resp_sessiongroup_set_focus, resp_sessiongroup_unset_focus, resp_sessiongroup_reset_focus, resp_sessiongroup_set_tx_session, resp_sessiongroup_set_tx_all_sessions, resp_sessiongroup_set_tx_no_session, resp_session_create, resp_session_media_connect, resp_session_media_disconnect, resp_session_terminate, resp_session_mute_local_speaker, resp_session_set_local_speaker_volume, resp_session_channel_invite_user, resp_session_set_participant_volume_for_me, resp_session_set_participant_mute_for_me, resp_session_set_3d_position, resp_session_set_voice_font, resp_account_channel_get_list, resp_account_channel_create, resp_account_channel_update, resp_account_channel_delete, resp_account_channel_favorites_get_list, resp_account_channel_favorite_set, resp_account_channel_favorite_delete, resp_account_channel_favorite_group_set, resp_account_channel_favorite_group_delete, resp_account_channel_get_info, resp_account_channel_search, resp_account_buddy_search, resp_account_channel_add_moderator, resp_account_channel_remove_moderator, resp_account_channel_get_moderators, resp_account_channel_add_acl, resp_account_channel_remove_acl, resp_account_channel_get_acl, resp_channel_mute_user, resp_channel_ban_user, resp_channel_get_banned_users, resp_channel_kick_user, resp_channel_mute_all_users, resp_connector_mute_local_mic, resp_connector_mute_local_speaker, resp_connector_set_local_mic_volume, resp_connector_set_local_speaker_volume, resp_connector_get_local_audio_info, resp_account_buddy_set, resp_account_buddy_delete, resp_account_buddygroup_set, resp_account_buddygroup_delete, resp_account_list_buddies_and_groups, resp_session_send_message, resp_account_set_presence, resp_account_send_subscription_reply, resp_session_send_notification, resp_account_create_block_rule, resp_account_delete_block_rule, resp_account_list_block_rules, resp_account_create_auto_accept_rule, resp_account_delete_auto_accept_rule, resp_account_list_auto_accept_rules, resp_account_update_account, resp_account_get_account, resp_account_send_sms, resp_aux_connectivity_info, resp_aux_get_render_devices, resp_aux_get_capture_devices, resp_aux_set_render_device, resp_aux_set_capture_device, resp_aux_get_mic_level, resp_aux_get_speaker_level, resp_aux_set_mic_level, resp_aux_set_speaker_level, resp_aux_render_audio_start, resp_aux_render_audio_stop, resp_aux_capture_audio_start, resp_aux_capture_audio_stop, resp_aux_global_monitor_keyboard_mouse, resp_aux_set_idle_timeout, resp_aux_create_account, resp_aux_reactivate_account, resp_aux_deactivate_account, resp_account_post_crash_dump, resp_aux_reset_password, resp_sessiongroup_set_session_3d_position, resp_account_get_session_fonts, resp_account_get_template_fonts, resp_aux_start_buffer_capture, resp_aux_play_audio_buffer, resp_sessiongroup_control_recording, resp_sessiongroup_control_playback, resp_sessiongroup_set_playback_options, resp_session_text_connect, resp_session_text_disconnect, resp_channel_set_lock_mode, resp_aux_render_audio_modify, resp_session_send_dtmf, resp_aux_set_vad_properties, resp_aux_get_vad_properties, resp_sessiongroup_control_audio_injection, resp_account_channel_change_owner, resp_account_channel_get_participants, resp_account_send_user_app_data, resp_aux_diagnostic_state_dump, resp_account_web_call, resp_account_anonymous_login, resp_account_authtoken_login, resp_sessiongroup_get_stats, resp_account_send_message, resp_aux_notify_application_state_change, resp_max };
  /**
   * Read and written only by the constructors. Static initializers run in textual order, so this
   * explicit 0 is assigned after every constant above has been built. It overwrites the value
   * their constructors left, and the counter is 0 once the class has loaded.
   */
  private static int swigNext = 0;
  /**
   * The integer code. It is final, so a constant's code cannot change after construction, and the
   * code check in swigToEnum's fast path stays valid for the life of the class.
   */
  private final int swigValue;
  /**
   * Display name returned by toString; each constant above passes its own field name here.
   */
  private final String swigName;
}

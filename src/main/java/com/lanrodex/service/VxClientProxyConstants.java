/*
 * Exposes version details, build details, feature switches, media values, audio data values and
 * VX_E_ result values as public static final fields, each filled in by a call to the matching
 * getter on VxClientProxyJNI. None of the initializers is a compile-time constant, so the values
 * are not copied into code that reads them and are fetched only when this interface is
 * initialized. Initialization runs every getter once, top to bottom, the first time any one of
 * these fields is read. After that, each field keeps the value it received for the life of the
 * class loader.
 */
package com.lanrodex.service;

/**
 * A class that implements this interface can use the names unqualified. Initializing such a class
 * does not initialize this interface, because the interface declares no default methods. The
 * getters therefore run on the first read of one of these fields, not when an implementing class
 * is loaded.
 */
public interface VxClientProxyConstants {
  /**
   * This is the first initializer to run. If it or any later getter throws, the whole interface
   * fails to initialize. An Error such as UnsatisfiedLinkError is thrown as it is, and other
   * exceptions are wrapped in ExceptionInInitializerError. Every later read of any field then
   * fails with NoClassDefFoundError, not just reads of the field that broke.
   */
  public final static int VXCLIENT_SWIG_VERSION = VxClientProxyJNI.VXCLIENT_SWIG_VERSION_get();
  /**
   * Holds an int read from the native side, not a literal, so its value can only be known at run
   * time.
   */
  public final static int SUBVERSION_CHANGE = VxClientProxyJNI.SUBVERSION_CHANGE_get();
  /**
   * Unlike the int field above, this one holds a String.
   */
  public final static String SUBVERSION_DATE = VxClientProxyJNI.SUBVERSION_DATE_get();
  /**
   * The SDK strings are produced at run time rather than being source literals, so compare them
   * with equals; == would only test whether both references point to the same object.
   */
  public final static String SDK_VERSION = VxClientProxyJNI.SDK_VERSION_get();
  /**
   * Read immediately after SDK_VERSION; both strings come from the same initialization pass.
   */
  public final static String SDK_BRANCH = VxClientProxyJNI.SDK_BRANCH_get();
  /**
   * The four VERSION_ ints form one version, so compare them field by field, starting with major.
   * For example, 5.0 against 4.9 is settled by major (5 > 4), and minor is looked at only when the
   * majors are equal.
   */
  public final static int VERSION_MAJOR = VxClientProxyJNI.VERSION_MAJOR_get();
  /**
   * Checked only when VERSION_MAJOR values are equal.
   */
  public final static int VERSION_MINOR = VxClientProxyJNI.VERSION_MINOR_get();
  /**
   * Checked only when major and minor are both equal.
   */
  public final static int VERSION_MICRO = VxClientProxyJNI.VERSION_MICRO_get();
  /**
   * The last tie-breaker; compare it only after major, minor and micro all match.
   */
  public final static int VERSION_BUILD = VxClientProxyJNI.VERSION_BUILD_get();
  /**
   * The BUILD_ strings are read once, like the SDK strings, and should be compared with equals for
   * the same reason.
   */
  public final static String BUILD_DATE = VxClientProxyJNI.BUILD_DATE_get();
  /**
   * Kept as a String exactly as the native getter returns it.
   */
  public final static String BUILD_HOST = VxClientProxyJNI.BUILD_HOST_get();
  /**
   * Only the value from BUILD_PERSON_get is shown here; its content depends entirely on that
   * getter.
   */
  public final static String BUILD_PERSON = VxClientProxyJNI.BUILD_PERSON_get();
  /**
   * Read as a String, unlike the int feature switches that follow.
   */
  public final static String LANRODEX_BUILD_TYPE = VxClientProxyJNI.LANRODEX_BUILD_TYPE_get();
  /**
   * The LANRODEX_SDK_HAS_ and LANRODEX_SDK_NO_ entries are feature switches reported by the native
   * build; test them against the value the native side returns rather than assuming a fixed
   * meaning for any specific number.
   */
  public final static int LANRODEX_SDK_HAS_CRASH_REPORTING = VxClientProxyJNI.LANRODEX_SDK_HAS_CRASH_REPORTING_get();
  /**
   * This switch and the _V2 switch below come from separate getters, so each must be tested on its
   * own; one does not imply the other.
   */
  public final static int LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING = VxClientProxyJNI.LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING_get();
  /**
   * Tested separately from LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING.
   */
  public final static int LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING_V2 = VxClientProxyJNI.LANRODEX_SDK_HAS_CLIENT_SIDE_RECORDING_V2_get();
  public final static int LANRODEX_SDK_HAS_VOICE_FONTS = VxClientProxyJNI.LANRODEX_SDK_HAS_VOICE_FONTS_get();
  public final static int LANRODEX_SDK_HAS_GROUP_IM = VxClientProxyJNI.LANRODEX_SDK_HAS_GROUP_IM_get();
  public final static int LANRODEX_SDK_HAS_MUTE_SCOPE = VxClientProxyJNI.LANRODEX_SDK_HAS_MUTE_SCOPE_get();
  public final static int LANRODEX_SDK_HAS_PARTICIPANT_TYPE = VxClientProxyJNI.LANRODEX_SDK_HAS_PARTICIPANT_TYPE_get();
  public final static int LANRODEX_SDK_HAS_NETWORK_MESSAGE = VxClientProxyJNI.LANRODEX_SDK_HAS_NETWORK_MESSAGE_get();
  public final static int LANRODEX_SDK_HAS_AUX_DIAGNOSTIC_STATE = VxClientProxyJNI.LANRODEX_SDK_HAS_AUX_DIAGNOSTIC_STATE_get();
  /**
   * The _OBSOLETE entries use the same getter pattern as the HAS_ entries and are ints tested in
   * the same way.
   */
  public final static int LANRODEX_SDK_SESSION_RENDER_AUDIO_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_SESSION_RENDER_AUDIO_OBSOLETE_get();
  public final static int LANRODEX_SDK_SESSION_GET_LOCAL_AUDIO_INFO_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_SESSION_GET_LOCAL_AUDIO_INFO_OBSOLETE_get();
  public final static int LANRODEX_SDK_SESSION_MEDIA_RINGBACK_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_SESSION_MEDIA_RINGBACK_OBSOLETE_get();
  public final static int LANRODEX_SDK_SESSION_CONNECT_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_SESSION_CONNECT_OBSOLETE_get();
  public final static int LANRODEX_SDK_SESSION_CHANNEL_GET_PARTICIPANTS_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_SESSION_CHANNEL_GET_PARTICIPANTS_OBSOLETE_get();
  /**
   * Fetched by its own getter, like every other _OBSOLETE entry.
   */
  public final static int LANRODEX_SDK_ACCOUNT_CHANNEL_CREATE_AND_INVITE_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_ACCOUNT_CHANNEL_CREATE_AND_INVITE_OBSOLETE_get();
  public final static int LANRODEX_SDK_EVT_SESSION_PARTICIPANT_LIST_OBSOLETE = VxClientProxyJNI.LANRODEX_SDK_EVT_SESSION_PARTICIPANT_LIST_OBSOLETE_get();
  public final static int LANRODEX_SDK_HAS_INTEGRATED_PROXY = VxClientProxyJNI.LANRODEX_SDK_HAS_INTEGRATED_PROXY_get();
  /**
   * The names of this entry and LANRODEX_SDK_HAS_NO_SCORE contain both HAS and NO, so test the
   * returned value rather than reading meaning into the name.
   */
  public final static int LANRODEX_SDK_HAS_NO_CHANNEL_FOLDERS = VxClientProxyJNI.LANRODEX_SDK_HAS_NO_CHANNEL_FOLDERS_get();
  public final static int LANRODEX_SDK_HAS_NO_SCORE = VxClientProxyJNI.LANRODEX_SDK_HAS_NO_SCORE_get();
  public final static int LANRODEX_SDK_HAS_GENERIC_APP_NOTIFICATIONS_ONLY = VxClientProxyJNI.LANRODEX_SDK_HAS_GENERIC_APP_NOTIFICATIONS_ONLY_get();
  public final static int LANRODEX_SDK_HAS_FRAME_TOTALS = VxClientProxyJNI.LANRODEX_SDK_HAS_FRAME_TOTALS_get();
  /**
   * The NO_ entries are covered by the comment above the switches, so they are read and tested
   * like the HAS_ entries.
   */
  public final static int LANRODEX_SDK_NO_LEGACY_RECORDING = VxClientProxyJNI.LANRODEX_SDK_NO_LEGACY_RECORDING_get();
  public final static int LANRODEX_SDK_NO_IS_AD_PLAYING = VxClientProxyJNI.LANRODEX_SDK_NO_IS_AD_PLAYING_get();
  /**
   * This is the last feature switch before the media values.
   */
  public final static int LANRODEX_SDK_HAS_ACCOUNT_SEND_MSG = VxClientProxyJNI.LANRODEX_SDK_HAS_ACCOUNT_SEND_MSG_get();
  /**
   * VX_MEDIA_FLAGS_AUDIO and VX_MEDIA_FLAGS_TEXT are plain ints fetched at initialization; nothing
   * here fixes how they relate to each other.
   */
  public final static int VX_MEDIA_FLAGS_AUDIO = VxClientProxyJNI.VX_MEDIA_FLAGS_AUDIO_get();
  public final static int VX_MEDIA_FLAGS_TEXT = VxClientProxyJNI.VX_MEDIA_FLAGS_TEXT_get();
  /**
   * The audio data fields have differing name prefixes; each one holds whatever its own getter
   * call on the right returns.
   */
  public final static int VIVOX_V_V2_AUDIO_DATA_MONO_SIREN14_32000_EXPANDED = VxClientProxyJNI.VIVOX_V_V2_AUDIO_DATA_MONO_SIREN14_32000_EXPANDED_get();
  public final static int LANRODEX_V_V2_AUDIO_DATA_MONO_SIREN14_32000 = VxClientProxyJNI.VIVOX_V_V2_AUDIO_DATA_MONO_SIREN14_32000_get();
  /**
   * The PCMU entries are three separate getters, so they may return different values.
   */
  public final static int LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_8000_COLLAPSED = VxClientProxyJNI.LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_8000_COLLAPSED_get();
  public final static int LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU = VxClientProxyJNI.LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_get();
  public final static int LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_8000_EXPANDED = VxClientProxyJNI.LANRODEX_V_V2_AUDIO_DATA_MONO_PCMU_8000_EXPANDED_get();
  /**
   * The VX_E_ fields are final but not constant expressions, so they cannot be used as case labels
   * in a switch statement. Code that maps a result to a case has to test them with if and ==
   * instead.
   */
  public final static int VX_E_INVALID_XML = VxClientProxyJNI.VX_E_INVALID_XML_get();
  public final static int VX_E_NO_EXIST = VxClientProxyJNI.VX_E_NO_EXIST_get();
  public final static int VX_E_MAX_CONNECTOR_LIMIT_EXCEEDED = VxClientProxyJNI.VX_E_MAX_CONNECTOR_LIMIT_EXCEEDED_get();
  public final static int VX_E_MAX_SESSION_LIMIT_EXCEEDED = VxClientProxyJNI.VX_E_MAX_SESSION_LIMIT_EXCEEDED_get();
  /**
   * VX_E_FAILED is one value among the VX_E_ entries; matching it does not cover any of the other
   * entries.
   */
  public final static int VX_E_FAILED = VxClientProxyJNI.VX_E_FAILED_get();
  public final static int VX_E_ALREADY_LOGGED_IN = VxClientProxyJNI.VX_E_ALREADY_LOGGED_IN_get();
  public final static int VX_E_ALREADY_LOGGED_OUT = VxClientProxyJNI.VX_E_ALREADY_LOGGED_OUT_get();
  public final static int VX_E_NOT_LOGGED_IN = VxClientProxyJNI.VX_E_NOT_LOGGED_IN_get();
  public final static int VX_E_INVALID_ARGUMENT = VxClientProxyJNI.VX_E_INVALID_ARGUMENT_get();
  public final static int VX_E_INVALID_USERNAME_OR_PASSWORD = VxClientProxyJNI.VX_E_INVALID_USERNAME_OR_PASSWORD_get();
  public final static int VX_E_INSUFFICIENT_PRIVILEGE = VxClientProxyJNI.VX_E_INSUFFICIENT_PRIVILEGE_get();
  public final static int VX_E_NO_SUCH_SESSION = VxClientProxyJNI.VX_E_NO_SUCH_SESSION_get();
  public final static int VX_E_NOT_INITIALIZED = VxClientProxyJNI.VX_E_NOT_INITIALIZED_get();
  public final static int VX_E_REQUESTCONTEXT_NOT_FOUND = VxClientProxyJNI.VX_E_REQUESTCONTEXT_NOT_FOUND_get();
  public final static int VX_E_LOGIN_FAILED = VxClientProxyJNI.VX_E_LOGIN_FAILED_get();
  public final static int VX_E_SESSION_MAX = VxClientProxyJNI.VX_E_SESSION_MAX_get();
  public final static int VX_E_WRONG_CONNECTOR = VxClientProxyJNI.VX_E_WRONG_CONNECTOR_get();
  public final static int VX_E_NOT_IMPL = VxClientProxyJNI.VX_E_NOT_IMPL_get();
  /**
   * Like every VX_E_ field, this is read once at initialization; a later change on the native side
   * is not seen through this field.
   */
  public final static int VX_E_REQUEST_CANCELLED = VxClientProxyJNI.VX_E_REQUEST_CANCELLED_get();
  public final static int VX_E_INVALID_SESSION_STATE = VxClientProxyJNI.VX_E_INVALID_SESSION_STATE_get();
  public final static int VX_E_SESSION_CREATE_PENDING = VxClientProxyJNI.VX_E_SESSION_CREATE_PENDING_get();
  public final static int VX_E_SESSION_TERMINATE_PENDING = VxClientProxyJNI.VX_E_SESSION_TERMINATE_PENDING_get();
  public final static int VX_E_SESSION_CHANNEL_TEXT_DENIED = VxClientProxyJNI.VX_E_SESSION_CHANNEL_TEXT_DENIED_get();
  public final static int VX_E_SESSION_TEXT_DENIED = VxClientProxyJNI.VX_E_SESSION_TEXT_DENIED_get();
  public final static int VX_E_SESSION_MESSAGE_BUILD_FAILED = VxClientProxyJNI.VX_E_SESSION_MESSAGE_BUILD_FAILED_get();
  public final static int VX_E_SESSION_MSG_CONTENT_TYPE_FAILED = VxClientProxyJNI.VX_E_SESSION_MSG_CONTENT_TYPE_FAILED_get();
  public final static int VX_E_SESSION_MEDIA_CONNECT_FAILED = VxClientProxyJNI.VX_E_SESSION_MEDIA_CONNECT_FAILED_get();
  public final static int VX_E_SESSION_MEDIA_DISCONNECT_FAILED = VxClientProxyJNI.VX_E_SESSION_MEDIA_DISCONNECT_FAILED_get();
  public final static int VX_E_SESSION_DOES_NOT_HAVE_TEXT = VxClientProxyJNI.VX_E_SESSION_DOES_NOT_HAVE_TEXT_get();
  public final static int VX_E_SESSION_DOES_NOT_HAVE_AUDIO = VxClientProxyJNI.VX_E_SESSION_DOES_NOT_HAVE_AUDIO_get();
  public final static int VX_E_SESSION_MUST_HAVE_MEDIA = VxClientProxyJNI.VX_E_SESSION_MUST_HAVE_MEDIA_get();
  public final static int VX_E_SESSION_IS_NOT_3D = VxClientProxyJNI.VX_E_SESSION_IS_NOT_3D_get();
  public final static int VX_E_SESSIONGROUP_NOT_FOUND = VxClientProxyJNI.VX_E_SESSIONGROUP_NOT_FOUND_get();
  public final static int VX_E_REQUEST_TYPE_NOT_SUPPORTED = VxClientProxyJNI.VX_E_REQUEST_TYPE_NOT_SUPPORTED_get();
  public final static int VX_E_REQUEST_NOT_SUPPORTED = VxClientProxyJNI.VX_E_REQUEST_NOT_SUPPORTED_get();
  public final static int VX_E_MULTI_CHANNEL_DENIED = VxClientProxyJNI.VX_E_MULTI_CHANNEL_DENIED_get();
  public final static int VX_E_MEDIA_DISCONNECT_NOT_ALLOWED = VxClientProxyJNI.VX_E_MEDIA_DISCONNECT_NOT_ALLOWED_get();
  public final static int VX_E_PRELOGIN_INFO_NOT_RETURNED = VxClientProxyJNI.VX_E_PRELOGIN_INFO_NOT_RETURNED_get();
  public final static int VX_E_SUBSCRIPTION_NOT_FOUND = VxClientProxyJNI.VX_E_SUBSCRIPTION_NOT_FOUND_get();
  public final static int VX_E_INVALID_SUBSCRIPTION_RULE_TYPE = VxClientProxyJNI.VX_E_INVALID_SUBSCRIPTION_RULE_TYPE_get();
  public final static int VX_E_INVALID_MASK = VxClientProxyJNI.VX_E_INVALID_MASK_get();
  public final static int VX_E_INVALID_CONNECTOR_STATE = VxClientProxyJNI.VX_E_INVALID_CONNECTOR_STATE_get();
  /**
   * Compare against these fields, not against numbers copied from them, since the numbers are
   * decided by the native getters at run time.
   */
  public final static int VX_E_BUFSIZE = VxClientProxyJNI.VX_E_BUFSIZE_get();
  public final static int VX_E_FILE_OPEN_FAILED = VxClientProxyJNI.VX_E_FILE_OPEN_FAILED_get();
  public final static int VX_E_FILE_CORRUPT = VxClientProxyJNI.VX_E_FILE_CORRUPT_get();
  public final static int VX_E_FILE_WRITE_FAILED = VxClientProxyJNI.VX_E_FILE_WRITE_FAILED_get();
  public final static int VX_E_INVALID_FILE_OPERATION = VxClientProxyJNI.VX_E_INVALID_FILE_OPERATION_get();
  public final static int VX_E_NO_MORE_FRAMES = VxClientProxyJNI.VX_E_NO_MORE_FRAMES_get();
  public final static int VX_E_UNEXPECTED_END_OF_FILE = VxClientProxyJNI.VX_E_UNEXPECTED_END_OF_FILE_get();
  public final static int VX_E_FILE_WRITE_FAILED_REACHED_MAX_FILESIZE = VxClientProxyJNI.VX_E_FILE_WRITE_FAILED_REACHED_MAX_FILESIZE_get();
  public final static int VX_E_TERMINATESESSION_NOT_VALID = VxClientProxyJNI.VX_E_TERMINATESESSION_NOT_VALID_get();
  public final static int VX_E_MAX_PLAYBACK_SESSIONGROUPS_EXCEEDED = VxClientProxyJNI.VX_E_MAX_PLAYBACK_SESSIONGROUPS_EXCEEDED_get();
  public final static int VX_E_TEXT_DISCONNECT_NOT_ALLOWED = VxClientProxyJNI.VX_E_TEXT_DISCONNECT_NOT_ALLOWED_get();
  public final static int VX_E_TEXT_CONNECT_NOT_ALLOWED = VxClientProxyJNI.VX_E_TEXT_CONNECT_NOT_ALLOWED_get();
  public final static int VX_E_SESSION_TEXT_DISABLED = VxClientProxyJNI.VX_E_SESSION_TEXT_DISABLED_get();
  public final static int VX_E_SESSIONGROUP_TRANSMIT_NOT_ALLOWED = VxClientProxyJNI.VX_E_SESSIONGROUP_TRANSMIT_NOT_ALLOWED_get();
  public final static int VX_E_CALL_CREATION_FAILED = VxClientProxyJNI.VX_E_CALL_CREATION_FAILED_get();
  public final static int VX_E_RTP_TIMEOUT = VxClientProxyJNI.VX_E_RTP_TIMEOUT_get();
  public final static int VX_E_ACCOUNT_MISCONFIGURED = VxClientProxyJNI.VX_E_ACCOUNT_MISCONFIGURED_get();
  /**
   * The field name is used exactly as spelled, and its getter matches that spelling.
   */
  public final static int VX_E_MAXIMUM_NUMBER_OF_CALLS_EXCEEEDED = VxClientProxyJNI.VX_E_MAXIMUM_NUMBER_OF_CALLS_EXCEEEDED_get();
  public final static int VX_E_NO_SESSION_PORTS_AVAILABLE = VxClientProxyJNI.VX_E_NO_SESSION_PORTS_AVAILABLE_get();
  public final static int VX_E_INVALID_MEDIA_FORMAT = VxClientProxyJNI.VX_E_INVALID_MEDIA_FORMAT_get();
  public final static int VX_E_INVALID_CODEC_TYPE = VxClientProxyJNI.VX_E_INVALID_CODEC_TYPE_get();
  public final static int VX_E_RENDER_DEVICE_DOES_NOT_EXIST = VxClientProxyJNI.VX_E_RENDER_DEVICE_DOES_NOT_EXIST_get();
  public final static int VX_E_RENDER_CONTEXT_DOES_NOT_EXIST = VxClientProxyJNI.VX_E_RENDER_CONTEXT_DOES_NOT_EXIST_get();
  public final static int VX_E_RENDER_SOURCE_DOES_NOT_EXIST = VxClientProxyJNI.VX_E_RENDER_SOURCE_DOES_NOT_EXIST_get();
  public final static int VX_E_RECORDING_ALREADY_ACTIVE = VxClientProxyJNI.VX_E_RECORDING_ALREADY_ACTIVE_get();
  public final static int VX_E_RECORDING_LOOP_BUFFER_EMPTY = VxClientProxyJNI.VX_E_RECORDING_LOOP_BUFFER_EMPTY_get();
  public final static int VX_E_STREAM_READ_FAILED = VxClientProxyJNI.VX_E_STREAM_READ_FAILED_get();
  /**
   * Read in the same single initialization pass as every field above it.
   */
  public final static int VX_E_INVALID_SDK_HANDLE = VxClientProxyJNI.VX_E_INVALID_SDK_HANDLE_get();
  public final static int VX_E_FAILED_TO_CONNECT_TO_VOICE_SERVICE = VxClientProxyJNI.VX_E_FAILED_TO_CONNECT_TO_VOICE_SERVICE_get();
  public final static int VX_E_FAILED_TO_SEND_REQUEST_TO_VOICE_SERVICE = VxClientProxyJNI.VX_E_FAILED_TO_SEND_REQUEST_TO_VOICE_SERVICE_get();
  public final static int VX_E_MAX_LOGINS_PER_USER_EXCEEDED = VxClientProxyJNI.VX_E_MAX_LOGINS_PER_USER_EXCEEDED_get();
  public final static int VX_E_MAX_HTTP_DATA_RESPONSE_SIZE_EXCEEDED = VxClientProxyJNI.VX_E_MAX_HTTP_DATA_RESPONSE_SIZE_EXCEEDED_get();
  public final static int VX_E_CHANNEL_URI_REQUIRED = VxClientProxyJNI.VX_E_CHANNEL_URI_REQUIRED_get();
  public final static int VX_E_INVALID_CAPTURE_DEVICE_FOR_REQUESTED_OPERATION = VxClientProxyJNI.VX_E_INVALID_CAPTURE_DEVICE_FOR_REQUESTED_OPERATION_get();
  public final static int VX_E_LOOP_MODE_RECORDING_NOT_ENABLED = VxClientProxyJNI.VX_E_LOOP_MODE_RECORDING_NOT_ENABLED_get();
  public final static int VX_E_TEXT_DISABLED = VxClientProxyJNI.VX_E_TEXT_DISABLED_get();
  public final static int VX_E_VOICE_FONT_NOT_FOUND = VxClientProxyJNI.VX_E_VOICE_FONT_NOT_FOUND_get();
  public final static int VX_E_CROSS_DOMAIN_LOGINS_DISABLED = VxClientProxyJNI.VX_E_CROSS_DOMAIN_LOGINS_DISABLED_get();
  public final static int VX_E_INVALID_AUTH_TOKEN = VxClientProxyJNI.VX_E_INVALID_AUTH_TOKEN_get();
  public final static int VX_E_INVALID_APP_TOKEN = VxClientProxyJNI.VX_E_INVALID_APP_TOKEN_get();
  public final static int VX_E_CAPACITY_EXCEEDED = VxClientProxyJNI.VX_E_CAPACITY_EXCEEDED_get();
  public final static int VX_E_NO_RENDER_DEVICES_FOUND = VxClientProxyJNI.VX_E_NO_RENDER_DEVICES_FOUND_get();
  public final static int VX_E_NO_CAPTURE_DEVICES_FOUND = VxClientProxyJNI.VX_E_NO_CAPTURE_DEVICES_FOUND_get();
  public final static int VX_E_INVALID_RENDER_DEVICE_SPECIFIER = VxClientProxyJNI.VX_E_INVALID_RENDER_DEVICE_SPECIFIER_get();
  public final static int VX_E_RENDER_DEVICE_IN_USE = VxClientProxyJNI.VX_E_RENDER_DEVICE_IN_USE_get();
  public final static int VX_E_INVALID_CAPTURE_DEVICE_SPECIFIER = VxClientProxyJNI.VX_E_INVALID_CAPTURE_DEVICE_SPECIFIER_get();
  public final static int VX_E_CAPTURE_DEVICE_IN_USE = VxClientProxyJNI.VX_E_CAPTURE_DEVICE_IN_USE_get();
  public final static int VX_E_UNABLE_TO_OPEN_CAPTURE_DEVICE = VxClientProxyJNI.VX_E_UNABLE_TO_OPEN_CAPTURE_DEVICE_get();
  /**
   * This is the last initializer; once it returns, the interface is initialized and no getter in
   * it runs again.
   */
  public final static int VX_E_FAILED_TO_CONNECT_TO_SERVER = VxClientProxyJNI.VX_E_FAILED_TO_CONNECT_TO_SERVER_get();
}

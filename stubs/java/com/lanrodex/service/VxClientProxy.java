/*
 * Stands in for the voice SDK's SWIG facade VxClientProxy, and for the native SDK and voice server behind it
 * (neither available). Each request is answered at once from what it carries: a response, then the events the
 * SDK raises for it, each queued and followed by a call to the registered notification handler. No audio flows;
 * a participant counts as speaking while its microphone is open.
 */
package com.lanrodex.service;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VxClientProxy {
  /** Status code of the failed response to a request naming a handle that is not live. */
  private static final int INVALID_HANDLE = 1001;
  private static final Queue<vx_message_base_t> queue = new ConcurrentLinkedQueue<vx_message_base_t>();
  private static volatile Method handler;
  private static int seq;
  /** Live handles; a child handle starts with its parent's, e.g. account c1_a2 on connector c1. */
  private static final Set<String> connectors = new HashSet<String>();
  /** Account handle to account name. */
  private static final Map<String, String> accounts = new HashMap<String, String>();
  /** Session group handle to { session handle, own participant URI, channel participant URI }. */
  private static final Map<String, String[]> groups = new HashMap<String, String[]>();

  public static void vx_initialize() {
  }

  /** cls is a JNI class name (a/b/C); its static no-argument method is called after each queued message. */
  public static void register_message_notification_handler(String cls, String method) {
    try {
      handler = Class.forName(cls.replace('/', '.')).getMethod(method);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static synchronized int vx_issue_request(vx_req_base_t req) {
    String kind = req.str("req_type");
    if ("connector_create".equals(kind)) {
      String connector = "c" + ++seq;
      connectors.add(connector);
      respond(req, vx_response_type.resp_connector_create, true, "connector_handle", connector);
      post(vx_event_type.evt_voice_service_connection_state_changed, "connected", 1);
    } else if ("account_login".equals(kind)) {
      // the request's fields are read first: the response owns the request, and handling it frees both
      String connector = req.str("connector_handle"), account = connector + "_a" + ++seq, name = req.str("acct_name");
      if (respond(req, vx_response_type.resp_account_login, connectors.contains(connector), "account_handle", account)) {
        accounts.put(account, name);
        post(vx_event_type.evt_account_login_state_change, "state", vx_login_state_change_state.login_state_logged_in, "account_handle", account);
      }
    } else if ("account_logout".equals(kind)) {
      // the account's calls end with it
      String account = req.str("account_handle"), prefix = account + "_";
      if (respond(req, vx_response_type.resp_account_logout, accounts.remove(account) != null)) {
        leaveGroups(prefix);
        post(vx_event_type.evt_account_login_state_change, "state", vx_login_state_change_state.login_state_logged_out, "account_handle", account);
      }
    } else if ("session_create".equals(kind)) {
      String account = req.str("account_handle"), name = accounts.get(account), uri = req.str("uri");
      String group = account + "_g" + ++seq, session = group + "_s" + seq;
      if (respond(req, vx_response_type.resp_session_create, name != null, "sessiongroup_handle", group, "session_handle", session)) {
        // the user joins on the channel's domain; the channel's own participant is there already, talking
        String self = "sip:" + name + "@" + uri.substring(uri.indexOf('@') + 1);
        groups.put(group, new String[] { session, self, uri });
        post(vx_event_type.evt_sessiongroup_added, "sessiongroup_handle", group);
        post(vx_event_type.evt_session_added, "sessiongroup_handle", group, "session_handle", session, "uri", uri);
        post(vx_event_type.evt_participant_added, "session_handle", session, "participant_uri", self, "display_name", name);
        post(vx_event_type.evt_participant_added, "session_handle", session, "participant_uri", uri,
            "display_name", uri.replaceFirst("^sip:", "").replaceFirst("@.*", ""));
        post(vx_event_type.evt_participant_updated, "session_handle", session, "participant_uri", uri, "is_speaking", 1);
      }
    } else if ("sessiongroup_terminate".equals(kind)) {
      String[] group = groups.remove(req.str("sessiongroup_handle"));
      if (respond(req, vx_response_type.resp_sessiongroup_terminate, group != null))
        leave(group);
    } else if ("connector_initiate_shutdown".equals(kind)) {
      String connector = req.str("connector_handle"), prefix = connector + "_";
      if (respond(req, vx_response_type.resp_connector_initiate_shutdown, connectors.remove(connector))) {
        leaveGroups(prefix);
        for (Iterator<String> it = accounts.keySet().iterator(); it.hasNext();) {
          String account = it.next();
          if (account.startsWith(prefix)) {
            it.remove();
            post(vx_event_type.evt_account_login_state_change, "state", vx_login_state_change_state.login_state_logged_out, "account_handle", account);
          }
        }
      }
    } else if ("connector_mute_local_mic".equals(kind)) {
      int speaking = req.num("mute_level") == 0 ? 1 : 0;
      respond(req, vx_response_type.resp_connector_mute_local_mic, true);
      for (String[] group : groups.values())
        post(vx_event_type.evt_participant_updated, "session_handle", group[0], "participant_uri", group[1], "is_speaking", speaking);
    }
    return 0;
  }

  /** Leaves every session group whose handle starts with prefix. */
  private static void leaveGroups(String prefix) {
    for (Iterator<Map.Entry<String, String[]>> it = groups.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, String[]> group = it.next();
      if (group.getKey().startsWith(prefix)) {
        it.remove();
        leave(group.getValue());
      }
    }
  }

  private static void leave(String[] group) {
    post(vx_event_type.evt_participant_removed, "session_handle", group[0], "participant_uri", group[1]);
    post(vx_event_type.evt_participant_removed, "session_handle", group[0], "participant_uri", group[2]);
    post(vx_event_type.evt_session_removed, "session_handle", group[0]);
  }

  /** Queues the response to req (carrying fields only when ok) and returns ok. */
  private static boolean respond(vx_req_base_t req, vx_response_type type, boolean ok, Object... fields) {
    queue(VxClientProxyJNI.alloc("type", vx_message_type.msg_response, "resp_type", type, "return_code", ok ? 0 : 1,
        "status_code", ok ? 0 : INVALID_HANDLE, "request", req.swigCPtr), ok ? fields : new Object[0]);
    return ok;
  }

  private static void post(vx_event_type type, Object... fields) {
    queue(VxClientProxyJNI.alloc("type", vx_message_type.msg_event, "evt_type", type), fields);
  }

  private static void queue(long p, Object[] fields) {
    for (int i = 0; i < fields.length; i += 2)
      VxClientProxyJNI.field(p, (String) fields[i], fields[i + 1]);
    queue.add(new vx_message_base_t(p));
    try {
      if (handler != null)
        handler.invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String vx_strdup(String value) {
    return value;
  }

  public static SWIGTYPE_p_sdk_string request_to_xml(vx_req_base_t req) {
    return new SWIGTYPE_p_sdk_string(VxClientProxyJNI.xml(req.swigCPtr));
  }

  public static SWIGTYPE_p_sdk_string message_to_xml(vx_message_base_t msg) {
    return new SWIGTYPE_p_sdk_string(VxClientProxyJNI.xml(msg.swigCPtr));
  }

  public static String sdk_string_to_string(SWIGTYPE_p_sdk_string s) {
    return s.value;
  }

  public static void free_sdk_string(SWIGTYPE_p_sdk_string s) {
    s.value = null;
  }

  /** Returns null when nothing is queued. */
  public static vx_message_base_t get_next_message_no_wait() {
    return queue.poll();
  }

  /** A response owns its request, which goes with it. */
  public static void destroy_message(vx_message_base_t msg) {
    Object request = msg.get("request");
    if (request != null)
      VxClientProxyJNI.free((Long) request);
    VxClientProxyJNI.free(msg.swigCPtr);
  }

  public static vx_response_type msg_resp_subtype(vx_message_base_t msg) {
    return (vx_response_type) msg.get("resp_type");
  }

  public static vx_event_type msg_evt_subtype(vx_message_base_t msg) {
    return (vx_event_type) msg.get("evt_type");
  }

  public static vx_resp_connector_create_t vx_message_base_t2vx_resp_connector_create_t(vx_message_base_t msg) {
    return new vx_resp_connector_create_t(msg.swigCPtr);
  }

  public static vx_resp_aux_diagnostic_state_dump_t vx_message_base_t2vx_resp_aux_diagnostic_state_dump_t(vx_message_base_t msg) {
    return new vx_resp_aux_diagnostic_state_dump_t(msg.swigCPtr);
  }

  public static vx_evt_account_login_state_change_t vx_message_base_t2vx_evt_account_login_state_change_t(vx_message_base_t msg) {
    return new vx_evt_account_login_state_change_t(msg.swigCPtr);
  }

  public static vx_evt_sessiongroup_added_t vx_message_base_t2vx_evt_sessiongroup_added_t(vx_message_base_t msg) {
    return new vx_evt_sessiongroup_added_t(msg.swigCPtr);
  }

  public static vx_evt_session_added_t vx_message_base_t2vx_evt_session_added_t(vx_message_base_t msg) {
    return new vx_evt_session_added_t(msg.swigCPtr);
  }

  public static vx_evt_participant_added_t vx_message_base_t2vx_evt_participant_added_t(vx_message_base_t msg) {
    return new vx_evt_participant_added_t(msg.swigCPtr);
  }

  public static vx_evt_participant_removed_t vx_message_base_t2vx_evt_participant_removed_t(vx_message_base_t msg) {
    return new vx_evt_participant_removed_t(msg.swigCPtr);
  }

  public static vx_evt_participant_updated_t vx_message_base_t2vx_evt_participant_updated_t(vx_message_base_t msg) {
    return new vx_evt_participant_updated_t(msg.swigCPtr);
  }

  public static vx_evt_voice_service_connection_state_changed_t vx_message_base_t2vx_evt_voice_service_connection_state_changed_t(vx_message_base_t msg) {
    return new vx_evt_voice_service_connection_state_changed_t(msg.swigCPtr);
  }

  /** The dump lists each connector's state struct address under state_connector_<index>. */
  public static vx_state_connector_t vx_resp_aux_diagnostic_state_dump_t_get_state_connectors_item(vx_resp_aux_diagnostic_state_dump_t dump, int index) {
    return new vx_state_connector_t((Long) dump.get("state_connector_" + index));
  }
}

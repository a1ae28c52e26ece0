/*
 * Defines a fixed set of error codes as a class with private constructors, pairing each constant's
 * name with an int code. The first constant takes its code from a static call on VxClientProxyJNI.
 * Each later constant takes the next integer from the shared static counter swigNext, so codes are
 * consecutive in declaration order. swigValues lists the constants in that same order, so
 * swigToEnum can map an int back to its constant. swigValue and toString give the code and the
 * name back out.
 */
package com.lanrodex.service;

public final class ND_ERROR {
  /**
   * The only constant whose code comes from outside this class. The two-argument constructor then
   * sets swigNext to that code plus one, so the constants below continue from it. For example, a
   * returned 0 gives ND_E_TEST_NOT_RUN 1 and ND_E_TIMEOUT 5.
   */
  public final static ND_ERROR ND_E_NO_ERROR = new ND_ERROR("ND_E_NO_ERROR", VxClientProxyJNI.ND_E_NO_ERROR_get());
  /**
   * Each remaining constant takes the current swigNext and advances it, so its code depends on its
   * position in this list. Inserting or reordering a line shifts every code after it, and
   * swigValues must keep the same order.
   */
  public final static ND_ERROR ND_E_TEST_NOT_RUN = new ND_ERROR("ND_E_TEST_NOT_RUN");
  public final static ND_ERROR ND_E_NO_INTERFACE = new ND_ERROR("ND_E_NO_INTERFACE");
  public final static ND_ERROR ND_E_NO_INTERFACE_WITH_GATEWAY = new ND_ERROR("ND_E_NO_INTERFACE_WITH_GATEWAY");
  public final static ND_ERROR ND_E_NO_INTERFACE_WITH_ROUTE = new ND_ERROR("ND_E_NO_INTERFACE_WITH_ROUTE");
  public final static ND_ERROR ND_E_TIMEOUT = new ND_ERROR("ND_E_TIMEOUT");
  public final static ND_ERROR ND_E_CANT_ICMP = new ND_ERROR("ND_E_CANT_ICMP");
  public final static ND_ERROR ND_E_CANT_RESOLVE_LANRODEX_UDP_SERVER = new ND_ERROR("ND_E_CANT_RESOLVE_LANRODEX_UDP_SERVER");
  public final static ND_ERROR ND_E_CANT_RESOLVE_ROOT_DNS_SERVER = new ND_ERROR("ND_E_CANT_RESOLVE_ROOT_DNS_SERVER");
  public final static ND_ERROR ND_E_CANT_CONVERT_LOCAL_IP_ADDRESS = new ND_ERROR("ND_E_CANT_CONVERT_LOCAL_IP_ADDRESS");
  public final static ND_ERROR ND_E_CANT_CONTACT_STUN_SERVER_ON_UDP_PORT_3478 = new ND_ERROR("ND_E_CANT_CONTACT_STUN_SERVER_ON_UDP_PORT_3478");
  public final static ND_ERROR ND_E_CANT_CREATE_TCP_SOCKET = new ND_ERROR("ND_E_CANT_CREATE_TCP_SOCKET");
  public final static ND_ERROR ND_E_CANT_LOAD_ICMP_LIBRARY = new ND_ERROR("ND_E_CANT_LOAD_ICMP_LIBRARY");
  public final static ND_ERROR ND_E_CANT_FIND_SENDECHO2_PROCADDR = new ND_ERROR("ND_E_CANT_FIND_SENDECHO2_PROCADDR");
  public final static ND_ERROR ND_E_CANT_CONNECT_TO_ECHO_SERVER = new ND_ERROR("ND_E_CANT_CONNECT_TO_ECHO_SERVER");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_SEND_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_SEND_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RECV_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RECV_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_STATUS = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_STATUS");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_FAILED_STATUS = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_FAILED_STATUS");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_SESSIONID = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_SESSIONID");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_SIPPORT = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_SIPPORT");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_AUDIORTP = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_AUDIORTP");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_AUDIORTCP = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_AUDIORTCP");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_VIDEORTP = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_VIDEORTP");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_VIDEORTCP = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_VIDEORTCP");
  public final static ND_ERROR ND_E_ECHO_SERVER_CANT_ALLOCATE_SIP_SOCKET = new ND_ERROR("ND_E_ECHO_SERVER_CANT_ALLOCATE_SIP_SOCKET");
  public final static ND_ERROR ND_E_ECHO_SERVER_CANT_ALLOCATE_MEDIA_SOCKET = new ND_ERROR("ND_E_ECHO_SERVER_CANT_ALLOCATE_MEDIA_SOCKET");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_UDP_SEND_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_SIP_UDP_SEND_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_UDP_RECV_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_SIP_UDP_RECV_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_TCP_SEND_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_SIP_TCP_SEND_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_TCP_RECV_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_SIP_TCP_RECV_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_NO_UDP_OR_TCP = new ND_ERROR("ND_E_ECHO_SERVER_SIP_NO_UDP_OR_TCP");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_NO_UDP = new ND_ERROR("ND_E_ECHO_SERVER_SIP_NO_UDP");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_NO_TCP = new ND_ERROR("ND_E_ECHO_SERVER_SIP_NO_TCP");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_MALFORMED_TCP_PACKET = new ND_ERROR("ND_E_ECHO_SERVER_SIP_MALFORMED_TCP_PACKET");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_UDP_DIFFERENT_LENGTH = new ND_ERROR("ND_E_ECHO_SERVER_SIP_UDP_DIFFERENT_LENGTH");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_UDP_DATA_DIFFERENT = new ND_ERROR("ND_E_ECHO_SERVER_SIP_UDP_DATA_DIFFERENT");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_TCP_PACKETS_DIFFERENT = new ND_ERROR("ND_E_ECHO_SERVER_SIP_TCP_PACKETS_DIFFERENT");
  public final static ND_ERROR ND_E_ECHO_SERVER_SIP_TCP_PACKETS_DIFFERENT_SIZE = new ND_ERROR("ND_E_ECHO_SERVER_SIP_TCP_PACKETS_DIFFERENT_SIZE");
  public final static ND_ERROR ND_E_ECHO_SERVER_LOGIN_RECV_FAILED_TIMEOUT = new ND_ERROR("ND_E_ECHO_SERVER_LOGIN_RECV_FAILED_TIMEOUT");
  public final static ND_ERROR ND_E_ECHO_SERVER_TCP_SET_ASYNC_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_TCP_SET_ASYNC_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_UDP_SET_ASYNC_FAILED = new ND_ERROR("ND_E_ECHO_SERVER_UDP_SET_ASYNC_FAILED");
  public final static ND_ERROR ND_E_ECHO_SERVER_CANT_RESOLVE_NAME = new ND_ERROR("ND_E_ECHO_SERVER_CANT_RESOLVE_NAME");

  /**
   * Returns the integer code assigned at construction; swigToEnum maps that code back to this same
   * constant.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Gives the constant's declared name rather than its code, e.g. "ND_E_TIMEOUT".
   */
  public String toString() {
    return swigName;
  }

  /**
   * Maps an integer code back to its constant, or throws IllegalArgumentException when no constant
   * carries that code.
   */
  public static ND_ERROR swigToEnum(int swigValue) {
    // Fast path for when codes start at 0, so each code equals its array index: code 5 reads
    // swigValues[5], which is ND_E_TIMEOUT. The bounds tests come first so negative or too-large
    // codes skip the lookup instead of indexing out of the array. The equality test rejects the
    // slot when codes are offset.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Linear scan over all 43 constants, reached when the fast path fails. With a first code of
    // 100, code 105 fails the index test (105 >= 43) and is found here as ND_E_TIMEOUT.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when no constant matches, e.g. -1 or a code past the last constant.
    throw new IllegalArgumentException("No enum " + ND_ERROR.class + " with value " + swigValue);
  }

  /**
   * Sequential form: takes the counter's current value and advances it by one.
   */
  private ND_ERROR(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Explicit-code form: resetting swigNext to code plus one makes the sequential constants that
   * follow continue from this code.
   */
  private ND_ERROR(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Alias form: shares another constant's code and, like the explicit form, resumes counting after
   * it.
   */
  private ND_ERROR(String swigName, ND_ERROR swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * All constants in declaration order; swigToEnum's fast path depends on index i holding the i-th
   * constant. Static initializers run top to bottom, so every constant exists before this array is
   * built.
   */
  private static ND_ERROR[] swigValues = { ND_E_NO_ERROR, ND_E_TEST_NOT_RUN, ND_E_NO_INTERFACE, ND_E_NO_INTERFACE_WITH_GATEWAY, ND_E_NO_INTERFACE_WITH_ROUTE, ND_E_TIMEOUT, ND_E_CANT_ICMP, ND_E_CANT_RESOLVE_LANRODEX_UDP_SERVER, ND_E_CANT_RESOLVE_ROOT_DNS_SERVER, ND_E_CANT_CONVERT_LOCAL_IP_ADDRESS, ND_E_CANT_CONTACT_STUN_SERVER_ON_UDP_PORT_3478, ND_E_CANT_CREATE_TCP_SOCKET, ND_E_CANT_LOAD_ICMP_LIBRARY, ND_E_CANT_FIND_SENDECHO2_PROCADDR, ND_E_CANT_CONNECT_TO_ECHO_SERVER, ND_E_ECHO_SERVER_LOGIN_SEND_FAILED, ND_E_ECHO_SERVER_LOGIN_RECV_FAILED, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_STATUS, ND_E_ECHO_SERVER_LOGIN_RESPONSE_FAILED_STATUS, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_SESSIONID, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_SIPPORT, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_AUDIORTP, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_AUDIORTCP, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_VIDEORTP, ND_E_ECHO_SERVER_LOGIN_RESPONSE_MISSING_VIDEORTCP, ND_E_ECHO_SERVER_CANT_ALLOCATE_SIP_SOCKET, ND_E_ECHO_SERVER_CANT_ALLOCATE_MEDIA_SOCKET, ND_E_ECHO_SERVER_SIP_UDP_SEND_FAILED, ND_E_ECHO_SERVER_SIP_UDP_RECV_FAILED, ND_E_ECHO_SERVER_SIP_TCP_SEND_FAILED, ND_E_ECHO_SERVER_SIP_TCP_RECV_FAILED, ND_E_ECHO_SERVER_SIP_NO_UDP_OR_TCP, ND_E_ECHO_SERVER_SIP_NO_UDP, ND_E_ECHO_SERVER_SIP_NO_TCP, ND_E_ECHO_SERVER_SIP_MALFORMED_TCP_PACKET, ND_E_ECHO_SERVER_SIP_UDP_DIFFERENT_LENGTH, ND_E_ECHO_SERVER_SIP_UDP_DATA_DIFFERENT, ND_E_ECHO_SERVER_SIP_TCP_PACKETS_DIFFERENT, ND_E_ECHO_SERVER_SIP_TCP_PACKETS_DIFFERENT_SIZE, ND_E_ECHO_SERVER_LOGIN_RECV_FAILED_TIMEOUT, ND_E_ECHO_SERVER_TCP_SET_ASYNC_FAILED, ND_E_ECHO_SERVER_UDP_SET_ASYNC_FAILED, ND_E_ECHO_SERVER_CANT_RESOLVE_NAME };
  /**
   * Because static initializers run in textual order, this assignment executes only after all
   * constants above are built. While they were built, swigNext held its default 0 and then the
   * values the constructors set.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

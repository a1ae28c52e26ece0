/* Stands in for the voice SDK's SWIG enum vx_message_type (queued message kinds; native SDK not available). */
package com.lanrodex.service;

public enum vx_message_type {
  msg_response, msg_event
}

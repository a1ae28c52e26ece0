/* Stands in for the voice SDK's SWIG enum vx_buddy_management_mode (buddy requests; native SDK not available). */
package com.lanrodex.service;

public enum vx_buddy_management_mode {
  mode_auto_accept
}

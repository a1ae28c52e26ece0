/* Stands in for the voice SDK's SWIG enum vx_login_state_change_state (account login states; native SDK not available). */
package com.lanrodex.service;

public enum vx_login_state_change_state {
  login_state_logged_in, login_state_logged_out
}

/* Stands in for the voice SDK's SWIG enum vx_connector_mode (connector modes; native SDK not available). */
package com.lanrodex.service;

public enum vx_connector_mode {
  connector_mode_normal
}

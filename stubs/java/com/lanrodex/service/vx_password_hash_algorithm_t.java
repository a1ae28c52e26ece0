/* Stands in for the voice SDK's SWIG enum vx_password_hash_algorithm_t (channel password hashing; native SDK not available). */
package com.lanrodex.service;

public enum vx_password_hash_algorithm_t {
  password_hash_algorithm_cleartext
}

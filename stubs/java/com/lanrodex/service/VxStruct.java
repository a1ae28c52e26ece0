/*
 * Stand-in machinery for the voice SDK's SWIG wrappers (the native SDK is not available); the real SDK has no such
 * class. A wrapper holds the fake address of a struct kept in VxClientProxyJNI's handle table; a base struct shares
 * its owner's address, as a C struct's first member does, so casts between base and full types keep the address.
 */
package com.lanrodex.service;

class VxStruct {
  protected final long swigCPtr;

  VxStruct(long cPtr) {
    swigCPtr = cPtr;
  }

  Object get(String field) {
    return VxClientProxyJNI.field(swigCPtr, field);
  }

  String str(String field) {
    return (String) get(field);
  }

  int num(String field) {
    Object value = get(field);
    return value == null ? 0 : (Integer) value;
  }

  void set(String field, Object value) {
    VxClientProxyJNI.field(swigCPtr, field, value);
  }
}

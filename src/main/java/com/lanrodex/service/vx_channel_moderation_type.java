/*
 * Maps the two channel moderation types to integer codes fetched from the native layer through
 * VxClientProxyJNI, and maps codes back to constants with swigToEnum; toString returns the name
 * each constant was created with.
 */
package com.lanrodex.service;

public final class vx_channel_moderation_type {
  public final static vx_channel_moderation_type channel_moderation_type_all = new vx_channel_moderation_type("channel_moderation_type_all", VxClientProxyJNI.channel_moderation_type_all_get());
  public final static vx_channel_moderation_type channel_moderation_type_current_user = new vx_channel_moderation_type("channel_moderation_type_current_user", VxClientProxyJNI.channel_moderation_type_current_user_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static vx_channel_moderation_type swigToEnum(int swigValue) {
    // Fast path: if the code is a valid index and the constant stored there has that code, it is
    // returned directly; for example, code 1 returns swigValues[1] when that constant's value is
    // 1.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Otherwise a linear scan looks for the code; an unmatched code, such as -1, throws.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + vx_channel_moderation_type.class + " with value " + swigValue);
  }

  private vx_channel_moderation_type(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private vx_channel_moderation_type(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Sets the next code so a later name-only constructor continues from here.
    swigNext = swigValue+1;
  }

  private vx_channel_moderation_type(String swigName, vx_channel_moderation_type swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declaration order sets the indexes that the swigToEnum fast path checks.
   */
  private static vx_channel_moderation_type[] swigValues = { channel_moderation_type_all, channel_moderation_type_current_user };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

/*
 * Kinds of saved mark; matching and sync compare records by this type.
 */
package com.evrorex.service.util;

public enum BookmarkType {
    bookmark,
    note,
    booth_visited,
    camera
}

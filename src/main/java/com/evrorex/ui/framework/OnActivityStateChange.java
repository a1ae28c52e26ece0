/*
 * Callback contract with two no-argument hooks, resume and pause.
 */
package com.evrorex.ui.framework;

public interface OnActivityStateChange {
    void resume();

    void pause();
}

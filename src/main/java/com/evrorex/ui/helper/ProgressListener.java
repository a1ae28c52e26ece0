/*
 * Callback that receives integer progress updates.
 */
package com.evrorex.ui.helper;

public interface ProgressListener {

    public void progressUpdate(int progress);
}

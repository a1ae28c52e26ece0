/*
 * Eagerly created singleton that reports PDF viewer support; its check always returns true.
 */
package com.evrorex.ui.helper;

/**
 * Helper for PDF viewing.
 */
public class PdfHelper {

    private static PdfHelper instance = new PdfHelper();

    private PdfHelper() {
    }

    public static PdfHelper getInstance() {
        return instance;
    }

    /**
     * @return whether PDF viewing is supported; always true
     */

    public boolean isViewerSupported() {

        return (true);
    }
}

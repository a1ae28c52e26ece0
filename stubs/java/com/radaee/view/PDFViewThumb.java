// Stand-in for the Radaee PDF SDK's PDFViewThumb (not served): only its listener, which
// com.radaee.util.PDFThumbView calls when a page is tapped.
package com.radaee.view;

public class PDFViewThumb {

    public interface PDFThumbListener {
        void OnPageClicked(int pageno);
    }
}

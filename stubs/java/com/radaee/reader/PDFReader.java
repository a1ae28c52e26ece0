// Stand-in for the Radaee PDF SDK's PDFReader view (not served; no renderer here). It shows the current
// page as "Page n / N" and moves with PDFGotoPage, telling the listener of each page change.
package com.radaee.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;

public class PDFReader extends TextView {

    public interface PDFReaderListener {
        void OnPageChanged(int pageno);

        void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot);

        void OnSelectEnd(String text);

        void OnOpenURI(String uri);

        void OnOpenMovie(String path);

        void OnOpenSound(int[] paras, String path);

        void OnOpenAttachment(String path);

        void OnOpen3D(String path);
    }

    private Document doc;
    private PDFReaderListener listener;
    private int pageno;

    public PDFReader(Context context) {
        this(context, null);
    }

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener listener) {
        this.doc = doc;
        this.listener = listener;
        this.pageno = 0;
        showPage();
    }

    public Document PDFGetDoc() {
        return doc;
    }

    /** Moves to the page (0-based), clamped to the document. */
    public void PDFGotoPage(int pageno) {
        if (doc == null || doc.GetPageCount() == 0) return;
        int page = Math.max(0, Math.min(pageno, doc.GetPageCount() - 1));
        if (page == this.pageno) return;
        this.pageno = page;
        showPage();
        if (listener != null) {
            listener.OnPageChanged(page);
        }
    }

    private void showPage() {
        int count = doc == null ? 0 : doc.GetPageCount();
        setText(count == 0 ? "" : "Page " + (pageno + 1) + " / " + count);
    }
}

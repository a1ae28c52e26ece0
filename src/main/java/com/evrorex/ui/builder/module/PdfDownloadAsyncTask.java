/*
 * Downloads a file with a ".pdf" suffix through the base download task, then shows it in a PDF
 * reader in place of the web view. When the result is a path, the PDF layout fades in, the reader
 * opens the document, and a thumbnail strip is added for documents with more than one page. The
 * reader and the strip follow each other's page changes. In Holo mode, a configured button set can
 * also be applied to the detail fragment, followed by an options-menu refresh.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.ui.animation.ABAnimations;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.util.PDFThumbView;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFViewThumb;

public class PdfDownloadAsyncTask extends FileDownloadAsyncTask {

    public PdfDownloadAsyncTask(final BaseActivity baseActivity, final String url, final OnEndProgressCallBackListener endProgressCallBackListener) {
        // The ".pdf" suffix is passed to the base download task.
        super(baseActivity, url, ".pdf", endProgressCallBackListener);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPostExecute(Object o) {
        // Base completion handling runs before the viewer is set up.
        super.onPostExecute(o);

        if (o != null) {
            // A non-null result is treated as the local path of the downloaded file.
            final String fileName = (String) o;
            final View pdfLayout = this.getBaseActivity().findViewById(R.id.pdfLayout);
            if (pdfLayout != null) {
                // Get PDF Viewer
                final PDFReader pdfViewer = (PDFReader) pdfLayout.findViewById(R.id.PDFView);
                // Get Thumbnail Viewer
                final PDFThumbView thumbs = (PDFThumbView) pdfLayout.findViewById(R.id.thumbs);
                // Transparent, so the layout behind shows through the thumbnail strip.
                thumbs.setBackgroundColor(Color.TRANSPARENT);
                // Get WebView
                WebView webview = (WebView) this.getBaseActivity().findViewById(R.id.webview);
                if (pdfLayout != null) {
                    if (ABAnimations.FADE_IN != null)
                        pdfLayout.startAnimation(ABAnimations.FADE_IN);
                    pdfLayout.setVisibility(View.VISIBLE);
                }
                if (webview != null)
                    webview.setVisibility(View.GONE);

                // Handle re-orientation if possible or required
                ActionBarBuilder.getInstance().handleOrientation(this.getBaseActivity(), true);

                final Document doc = new Document();
                // A nonzero result from Open means the document did not open; the method returns
                // with the PDF layout already shown and the web view hidden.
                if (doc.Open(fileName, null) != 0) {
                    return;
                }
                // Of the listener callbacks, only page changes are acted on: they move the
                // thumbnail strip to the same page.
                pdfViewer.PDFOpen(doc, false, new PDFReader.PDFReaderListener() {
                    public void OnSelectEnd(String str) {
                    }

                    public void OnPageChanged(int pageno) {
                        thumbs.thumbGotoPage(pageno);
                    }

                    public void OnOpenURI(String str) {
                    }

                    public void OnOpenSound(int[] pars, String fpath) {
                    }

                    public void OnOpenMovie(String fpath) {
                    }

                    public void OnOpenAttachment(String fpath) {
                    }

                    public void OnOpen3D(String fpath) {
                    }

                    public void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot) {
                    }
                });
                // Check For Thumbnails
                if (pdfViewer.PDFGetDoc().GetPageCount() > 1) {
                    if (ABAnimations.FADE_IN != null)
                        thumbs.startAnimation(ABAnimations.FADE_IN);
                    thumbs.setVisibility(View.VISIBLE);
                    thumbs.thumbOpen(pdfViewer.PDFGetDoc(), new PDFViewThumb.PDFThumbListener() {
                        public void OnPageClicked(int pageno) {
                            // A thumbnail tap moves the reader. Together with OnPageChanged, this
                            // keeps the strip and the reader on the same page.
                            pdfViewer.PDFGotoPage(pageno);
                        }
                    });
                } else
                    thumbs.setVisibility(View.GONE);
                // Force Toggle of Option Menu for the Item
                if (ActionBarBuilder.getInstance().isHolo()) {
                    // This applies only when the settings dictionary has the key. The value is
                    // turned into a string by concatenation, so 5 becomes "5".
                    if (Session.getInstance().getConfig().getSettings().getGenericDictionary().containsKey("orphanPdfButtonSet")) {
                        GenericDetailFragment fragment = (GenericDetailFragment) ActionBarBuilder.getInstance().getDetailFragment(this.getBaseActivity());
                        if (fragment != null) {
                            fragment.setButtonSetId("" + Session.getInstance().getConfig().getSettings().getGenericDictionary().get("orphanPdfButtonSet"));
                            // The options menu is rebuilt so the new button set shows; this is the
                            // call the HONEYCOMB annotation covers.
                            this.getBaseActivity().invalidateOptionsMenu();
                        }
                    }
                }
            }
        }
    }
}

// Stand-in for the Radaee PDF SDK's PDFVPage (not served): only the type the reader listener names.
package com.radaee.view;

public class PDFVPage {
}

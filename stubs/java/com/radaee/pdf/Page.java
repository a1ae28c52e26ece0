// Stand-in for the Radaee PDF SDK's Page (not served): only the Annotation type the reader listener
// names.
package com.radaee.pdf;

public class Page {

    public class Annotation {
    }
}

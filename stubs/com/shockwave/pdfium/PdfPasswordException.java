// Stand-in for com.shockwave.pdfium.PdfPasswordException of pdfium-android 1.9.2 (excluded: its native libraries cannot load on a desktop JVM): the IOException for a document that needs a password.
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    private static final long serialVersionUID = 1L;

    public PdfPasswordException() { super(); }

    public PdfPasswordException(String detailMessage) { super(detailMessage); }
}

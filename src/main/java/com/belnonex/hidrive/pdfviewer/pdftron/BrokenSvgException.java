package com.belnonex.hidrive.pdfviewer.pdftron;

/**
 * An SVG file whose XML structure is not valid, so it can't be converted to PDF.
 */
public class BrokenSvgException extends Exception {
}

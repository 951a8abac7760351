/*
 * Carries the page size that the PDF composer applies to each page.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.process.PDFPageSize

class PdfConfig(val pdfPageSize: PDFPageSize) : ComposerConfig

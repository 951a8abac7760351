package com.belnonex.hidrive.libs.zxing;

import com.google.zxing.Result;

/**
 * Told of each code that the scanner has read.
 */
public interface OnScannerListener {

    void successScan(Result rawResult);
}

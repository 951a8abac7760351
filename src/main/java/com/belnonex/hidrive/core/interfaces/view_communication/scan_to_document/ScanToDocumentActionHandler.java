package com.belnonex.hidrive.core.interfaces.view_communication.scan_to_document;

/**
 * This interface represents a contract for common logic of creating a digital copy of document by scanning.
 */
public interface ScanToDocumentActionHandler {
    /**
     * When this method is invoked, then user(-controller) wants to make a digital copy of document by scanning.
     */
    void handleActionScanToDocument();
}

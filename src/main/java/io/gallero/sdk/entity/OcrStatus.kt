/*
 * OCR progress states: not scheduled, pending or done.
 */
package io.gallero.sdk.entity

enum class OcrStatus {
    NOT_SCHEDULED,
    PENDING,
    DONE
}

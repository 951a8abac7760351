/*
 * Declares a throwable for signalling that an operation was canceled.
 */
package com.syvera.general.backup_sdk_model.exceptions

/**
 * Extends Throwable directly, so handlers catching only Exception miss it.
 */
class OperationCanceledException : Throwable("Operation was cancel.")

/*
 * Declares a one-method contract that implementing classes must supply.
 */
package com.syvera.general.backup_sdk_model

interface BackupSdkModelQueue {
	
	/**
	 * Takes no arguments and returns nothing, so callers get no result.
	 */
	fun clearQueue()
	
}

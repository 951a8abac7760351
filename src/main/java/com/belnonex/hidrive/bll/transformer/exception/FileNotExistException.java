/*
 * Checked exception with no fields of its own; callers must catch or declare it.
 */
package com.belnonex.hidrive.bll.transformer.exception;

public class FileNotExistException extends Exception {}

/*
 * Thrown when a fragment lacks a required value from its bundle.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments

class MissedBundleParameterException(className: String, parameterName: String) : Exception("$className should contain '$parameterName' in the bundle")

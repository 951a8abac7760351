/*
 * Carries a single API URL string as an immutable value.
 */
package com.belnonex.hidrive.himedia.auth

/**
 * As a data class, equality, hashing and copy use only apiUrl.
 */
data class HimediaAuthParams(val apiUrl: String) {}

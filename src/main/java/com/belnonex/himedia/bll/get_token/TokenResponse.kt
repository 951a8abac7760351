/*
 * Carries a single nullable access_token string, so callers must handle its absence.
 */
package com.belnonex.himedia.bll.get_token

class TokenResponse(val access_token: String?)

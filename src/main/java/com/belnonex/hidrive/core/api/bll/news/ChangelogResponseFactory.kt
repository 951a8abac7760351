/*
 * Declares a factory that builds, from a language string, a Gateway whose result type is
 * Changelog.
 */
package com.belnonex.hidrive.core.api.bll.news

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Changelog

interface ChangelogResponseFactory {
    fun create(language: String): Gateway<Changelog>
}

/*
 * Supplies login parameters, the supported languages and a default language string.
 */
package com.belnonex.hidrive.core.login;

import java.util.List;

public interface LoginParametersProvider {
    List<LoginParameter> getLoginParameters();
    String[] getSupportedLanguages();
    String getStringLoginDefaultLanguage();
}

/*
 * Supplies the API and authorization URLs for the media endpoints.
 */
package com.belnonex.hidrive.auth;

public interface HiMediaAuthorizationSettings {
    String getApiUrl();
    String getAuthorizationUrl();
}

/*
 * Package-private stages of authorization, held in the login model's state.
 */
package com.belnonex.hidrive.core.login;

enum AuthorizationState {
    NOT_AUTHORIZED, AUTHORIZING, AUTHORIZED, AUTHORIZATION_FAILED;
}

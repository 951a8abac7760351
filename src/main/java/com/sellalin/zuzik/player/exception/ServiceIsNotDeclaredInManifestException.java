/*
 * Unchecked error whose message names the given class, through its toString, as a service missing
 * from the manifest.
 */
package com.sellalin.zuzik.player.exception;

public class ServiceIsNotDeclaredInManifestException extends RuntimeException {

    public ServiceIsNotDeclaredInManifestException(Class<?> source) {
        super(String.format("Service '%s' must be declared in Manifest", source));
    }
}

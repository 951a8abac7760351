/*
 * Contract for building cipher parameters from an initialization vector byte array.
 */
package com.belnonex.hidrive.core.oauth.security.algorithm;

import java.security.spec.AlgorithmParameterSpec;

public interface AlgorithmParameterSpecFactory {
    AlgorithmParameterSpec create(byte[] iv);
}

/*
 * Builds a GCM parameter spec with a 128-bit authentication tag over the whole IV, with no version
 * check.
 */
package com.belnonex.hidrive.core.oauth.security.algorithm;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;

public class TestAlgorithmParameterSpecFactory implements AlgorithmParameterSpecFactory {

    @Override
    public AlgorithmParameterSpec create(byte[] iv) {
        return new GCMParameterSpec(128, iv);
    }
}

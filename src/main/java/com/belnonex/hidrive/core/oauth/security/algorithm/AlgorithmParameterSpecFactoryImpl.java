/*
 * Builds cipher parameters from a whole IV array, choosing the spec type by a platform version
 * check.
 */
package com.belnonex.hidrive.core.oauth.security.algorithm;

import com.belnonex.hidrive.core.system.SystemVersion;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

public class AlgorithmParameterSpecFactoryImpl implements AlgorithmParameterSpecFactory {
    /**
     * Authentication tag length in bits for GCMParameterSpec; the IvParameterSpec path ignores it.
     */
    private final int ALGORITHM_LENGTH = 128;

    @Override
    public AlgorithmParameterSpec create(byte[] iv) {
        // Offset 0 and the full length cover the whole array, so a null iv throws
        // NullPointerException here.
        return createParams(iv, 0, iv.length);
    }

    private AlgorithmParameterSpec createParams(byte[] iv, int offset, int length) {
        // When SystemVersion.lessOrEqualToKitKatWatch() is true, the result is a plain IV spec
        // with no tag length; otherwise it is a GCM spec.
        if (SystemVersion.lessOrEqualToKitKatWatch()) {
            return new IvParameterSpec(iv, offset, length);
        } else {
            return new GCMParameterSpec(ALGORITHM_LENGTH, iv, offset, length);
        }
    }
}

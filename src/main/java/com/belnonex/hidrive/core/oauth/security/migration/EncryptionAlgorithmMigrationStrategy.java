/*
 * Contract for moving stored data encrypted with one algorithm so it becomes readable with
 * another.
 */
package com.belnonex.hidrive.core.oauth.security.migration;

import com.belnonex.hidrive.core.oauth.security.algorithm.EncryptionAlgorithm;

public interface EncryptionAlgorithmMigrationStrategy {
    void migrate(EncryptionAlgorithm oldAlgorithm, EncryptionAlgorithm newAlgorithm);
}

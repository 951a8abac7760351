/*
 * Runs several migration strategies as one, passing the same old and new algorithm to each in
 * constructor order. An exception thrown by one strategy ends the loop, so later strategies do not
 * run.
 */
package com.belnonex.hidrive.core.oauth.security.migration;

import com.belnonex.hidrive.core.oauth.security.algorithm.EncryptionAlgorithm;

import java.util.Arrays;
import java.util.List;

public class CompositePreferencesMigrationStrategy implements EncryptionAlgorithmMigrationStrategy {
    private final List<EncryptionAlgorithmMigrationStrategy> migrationStrategies;

    public CompositePreferencesMigrationStrategy(EncryptionAlgorithmMigrationStrategy... strategies) {
        // Arrays.asList gives a fixed-size list over the varargs array; with no arguments the loop
        // does nothing.
        migrationStrategies = Arrays.asList(strategies);
    }

    @Override
    public void migrate(EncryptionAlgorithm oldAlgorithm, EncryptionAlgorithm newAlgorithm) {
        for(EncryptionAlgorithmMigrationStrategy strategy : migrationStrategies) {
            strategy.migrate(oldAlgorithm, newAlgorithm);
        }
    }
}

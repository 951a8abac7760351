/*
 * Creates a new HidrivePathProviderImpl on every call; that implementation keeps only constant
 * fields.
 */
package com.belnonex.hidrive.provider;

public class PathProviderFactory {
    public HidrivePathProvider create() {
        return new HidrivePathProviderImpl();
    }
}

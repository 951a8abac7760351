/*
 * Accepts a path only when it ends with ".d"; a null path throws NullPointerException.
 */
package com.belnonex.hidrive.api.bll.encrypting.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class EncryptionDataPathPredicate implements Predicate<String> {

    @Override
    public boolean satisfied(String path){
        return path.endsWith(".d");
    }
}

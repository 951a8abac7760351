/*
 * Branches on list emptiness: an empty list runs the success action and a non-empty one runs the
 * fail action. Here "success" means the list is empty.
 */
package com.belnonex.hidrive.actions.verification;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.SuccessFailAction;

import java.util.List;

public class IsListEmptyAction<T> extends SuccessFailAction {

    private final List<T> list;

    public IsListEmptyAction(List<T> list, Action success, Action fail) {
        super(success, fail);
        this.list = list;
    }

    @Override
    public void execute() {
        if (list.isEmpty())
            success.execute();
        else
            fail.execute();
    }
}

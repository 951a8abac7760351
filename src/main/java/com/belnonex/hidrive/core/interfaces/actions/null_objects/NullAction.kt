package com.belnonex.hidrive.core.interfaces.actions.null_objects

import com.belnonex.hidrive.core.interfaces.actions.Action

/**
 * Does nothing; fits where an Action is required but nothing is to happen.
 */
object NullAction : Action {

    override fun execute() {
    }
}

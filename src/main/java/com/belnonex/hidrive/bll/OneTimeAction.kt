/*
 * Runs the set Action at most once; execute clears it, so repeat calls do nothing.
 */
package com.belnonex.hidrive.bll

import com.belnonex.hidrive.core.interfaces.actions.Action

class OneTimeAction : Action {
    private var action: Action? = null

    fun setAction(action: Action) { this.action = action }

    override fun execute() {
        action?.execute()
        action = null
    }
}

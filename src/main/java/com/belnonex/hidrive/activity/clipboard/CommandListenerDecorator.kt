/*
 * Forwards each of the four command lifecycle callbacks (start, finish, finish with error, cancel)
 * unchanged to the wrapped ICommandListener. The class is open, so a subclass can override a
 * single callback and let the rest pass through.
 */
package com.belnonex.hidrive.activity.clipboard

import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener

open class CommandListenerDecorator(private val listener: ICommandListener) : ICommandListener {

    override fun onCommandDidCancel(command: ICommand?) {
        listener.onCommandDidCancel(command)
    }

    override fun onCommandDidFinish(command: ICommand?, result: String?) {
        listener.onCommandDidFinish(command, result)
    }

    override fun onCommandDidFinishWithError(command: ICommand?, message: String?, error: Throwable?) {
        listener.onCommandDidFinishWithError(command, message, error)
    }

    override fun onCommandDidStart(command: ICommand?) {
        listener.onCommandDidStart(command)
    }
}

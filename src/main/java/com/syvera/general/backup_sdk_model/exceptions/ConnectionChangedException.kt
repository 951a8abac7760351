/*
 * Error for a connection change; the two-argument form puts both names in the message.
 */
package com.syvera.general.backup_sdk_model.exceptions

class ConnectionChangedException : Throwable {

    constructor() : super(message = "Connection was changed exception.")
    constructor(from: String, to: String) : super(message = "Connection was changed from '$from' to '$to' exception.")
}

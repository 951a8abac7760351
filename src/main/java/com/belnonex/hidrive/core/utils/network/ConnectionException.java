package com.belnonex.hidrive.core.utils.network;

import java.io.IOException;

/**
 * A transfer failed because the connection to the server failed.
 */
public class ConnectionException extends IOException {
}

/*
 * Closed set of connection kinds, each with a fixed name usable in messages.
 */
package com.syvera.general.connection_info

sealed class ConnectionInfo(val name: String) {

    class WiFi : ConnectionInfo(name = "WiFi")
    class Cellular : ConnectionInfo(name = "Cellular")
    class None : ConnectionInfo(name = "None")
}

/*
 * Holds a snapshot of three network flags: online, Wi-Fi available and mobile available. The
 * fields are set only in the constructor. Equality compares all three flags, and the hash packs
 * each flag into its own bit. Equal bundles therefore share a hash, and each of the eight possible
 * states gets a distinct value from 0 to 7.
 */
package com.belnonex.hidrive.core.utils.network;

public class NetworkStateBundle {
    private boolean isOnline;
    private boolean isWifiAvailable;
    private boolean isMobileAvailable;

    public NetworkStateBundle(boolean isOnline, boolean isWifiAvailable, boolean isMobileAvailable) {
        this.isOnline = isOnline;
        this.isWifiAvailable = isWifiAvailable;
        this.isMobileAvailable = isMobileAvailable;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isWifiAvailable() {
        return isWifiAvailable;
    }

    public boolean isMobileAvailable() {
        return isMobileAvailable;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        // instanceof is false for null, so comparing with null returns false.
        if(obj instanceof NetworkStateBundle) {
            NetworkStateBundle other = (NetworkStateBundle)obj;
            return (this.isOnline == other.isOnline) &&
                    (this.isWifiAvailable == other.isWifiAvailable) &&
                    (this.isMobileAvailable == other.isMobileAvailable);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Example: online with Wi-Fi but no mobile gives 1 | 2 = 3.
        return (isOnline ? 1 : 0) | (isWifiAvailable ? 2 : 0) | (isMobileAvailable ? 4 : 0);
    }
}

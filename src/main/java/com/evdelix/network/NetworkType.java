/*
 * Three network states: wifi, mobile for any other connected type, or none.
 */
package com.evdelix.network;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NO
}

package com.soldevia.security.network.validate;

/**
 * The kinds of connection NetworkUtil tells apart.
 */
public enum ConnectionType {
    TYPE_WIFI,
    TYPE_MOBILE,
    TYPE_NOT_CONNECTED
}

package com.soldevia.security.deviceparametershandlers;

/**
 * Stand-in for the SCMS licence SDK's device parameter, which can't be had. Only the type is
 * named by the callers.
 */
public class DeviceParameters {
}

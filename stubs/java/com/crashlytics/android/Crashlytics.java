package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, the crash reporter kit of the Fabric SDK, which is not served (see
 * README, "Stand-ins"). The crash reporting service can't be had here: the kit is only what
 * Fabric.with starts, and reports nothing.
 */
public class Crashlytics {
}

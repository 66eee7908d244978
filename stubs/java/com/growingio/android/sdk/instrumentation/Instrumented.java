package com.growingio.android.sdk.instrumentation;

/** Stand-in for GrowingIO's marker of methods its agent instruments (not served by any registry). */
public @interface Instrumented {
}

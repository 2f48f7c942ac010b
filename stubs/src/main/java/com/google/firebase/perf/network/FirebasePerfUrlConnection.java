package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URL instrumentation: the connection is returned untimed.
 */
public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}

/*
 * Holds the binding-variable id table, whose single entry `_all` is 0.
 */
package com.garlano.voice_recorder_kotlin;

public class BR {
    public static final int _all = 0;
}

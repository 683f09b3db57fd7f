/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.garlano.voice_recorder_kotlin;

public class DataBindingTriggerClass {
}

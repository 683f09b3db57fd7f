/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.garlano.voice_recorder_kotlin.model.objects

class `EchoValuesHolder$$ExternalSyntheticBackport0`

package com.garlano.voice_recorder_kotlin.model.objects

/**
 * An Object that holds the value of a custom effect along with its bounds.
 */
class CustomEffectHolder<T>(
    var value: T,
    val minValue: T,
    val maxValue: T
) {
    /**
     * Does not check the new value against minValue or maxValue.
     */
    fun changeValue(newValue: T) {
        this.value = newValue
    }
}

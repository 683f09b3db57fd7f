package com.garlano.voice_recorder_kotlin.model.objects

/**
 * An Object that holds the value of a custom effect along with its bounds.
 */
class CustomEffectHolder<T>(
    private var value: T,
    private val minValue: T,
    private val maxValue: T
) {
    fun getValue(): T {
        return value
    }

    /**
     * Neither this nor changeValue checks the new value against minValue or maxValue.
     */
    fun setValue(value: T) {
        this.value = value
    }

    fun getMinValue(): T {
        return minValue
    }

    fun getMaxValue(): T {
        return maxValue
    }

    fun changeValue(newValue: T) {
        this.value = newValue
    }
}

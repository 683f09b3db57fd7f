package com.garlano.voice_recorder_kotlin.utils

/**
 * Base class for providing singletons with arguments in the constructor
 */
open class SingletonHolder<out T: Any, in A : Any>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads from both creating an
            // instance. The creator is dropped after the first use, and later arguments are
            // ignored.
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
}

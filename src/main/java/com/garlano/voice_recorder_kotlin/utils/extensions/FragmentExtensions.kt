/*
 * Fragment access to the host activity, null while the fragment is detached; JvmName keeps the
 * function apart from the property getter.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity

@JvmName("lifecycleActivityOf")
fun Fragment.getLifecycleActivity(): FragmentActivity? = activity

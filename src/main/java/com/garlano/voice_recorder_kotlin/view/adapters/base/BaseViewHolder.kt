/*
 * Base row holder whose subclasses render an item, its position and an optional listener.
 */
package com.garlano.voice_recorder_kotlin.view.adapters.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<in T>(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun onBind(item: T, pos: Int, listener: Any? = null)
}

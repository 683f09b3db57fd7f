/*
 * Generic RecyclerView adapter over a mutable ArrayList. Rows are bound by passing the item, its
 * position and the stored untyped click listener to the holder's onBind, and the list can be
 * swapped through updateList or emptied through clearItemList.
 */
package com.garlano.voice_recorder_kotlin.view.adapters.base

import androidx.recyclerview.widget.RecyclerView

import com.garlano.voice_recorder_kotlin.view.adapters.AutoUpdatableInterface

abstract class BaseRecyclerViewAdapter<T, V : BaseViewHolder<T>>(val list: ArrayList<T>) : RecyclerView.Adapter<V>(),AutoUpdatableInterface {

    protected var onItemClickListener: Any? = null

    fun getListener(): Any? = onItemClickListener

    fun changeOnItemClickListener(itemClickListener: Any) {
        this.onItemClickListener = itemClickListener
    }

    /**
     * autoNotify runs against the current contents before they are replaced, then the stored list
     * takes dupList's items.
     */
    fun updateList(newList: ArrayList<T>, dupList: ArrayList<T>, callback: (T,T)-> Boolean) {
        autoNotify(list, newList, callback)
        list.clear()
        list.addAll(dupList)
    }

    fun getItem(pos: Int): T = list[pos]

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: V, position: Int) {
        holder.onBind(list[position], position, onItemClickListener)
    }

    fun clearItemList() {
        list.clear()
        notifyDataSetChanged()
    }
}

/*
 * Lists audio tags as checkbox rows: each bind writes the tag's name and checked state to the row.
 * Then, if a checked-change listener has been registered through setOnCheckboxChangeListener, it
 * is attached with the tag object stored in the checkbox's tag, so the listener can tell which
 * item changed. The listener is stored as Any and is only used when it is a
 * CompoundButton.OnCheckedChangeListener.
 */
package com.garlano.voice_recorder_kotlin.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AudioTagPOJO
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseRecyclerViewAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseViewHolder

class TagsAdapter(list: ArrayList<AudioTagPOJO>) : BaseRecyclerViewAdapter<AudioTagPOJO, TagsAdapter.TagsViewHolder>(list){

    /**
     * Held untyped; onBind ignores it unless it casts to CompoundButton.OnCheckedChangeListener,
     * and it only reaches rows bound after it is set.
     */
    private var onCheckboxChangeListener: Any? = null

    fun setOnCheckboxChangeListener(checkboxChangeListener: Any){
        this.onCheckboxChangeListener = checkboxChangeListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tag_item, parent, false)
        return TagsViewHolder(view)
    }

    inner class TagsViewHolder(itemView: View) : BaseViewHolder<AudioTagPOJO>(itemView) {

        private val tagCheckBox: CheckBox = itemView.findViewById(R.id.tag_checkbox)

        override fun onBind(item: AudioTagPOJO, pos: Int, listener: Any?) {
            itemView.tag = item
            tagCheckBox.text = item.tagName
            // A recycled row still holds the previous item's listener, which must not hear this change.
            tagCheckBox.setOnCheckedChangeListener(null)
            tagCheckBox.isChecked = item.isChecked

            onCheckboxChangeListener?.also {
                val checkboxChangeListener = it as? CompoundButton.OnCheckedChangeListener
                if(checkboxChangeListener != null){
                    tagCheckBox.tag = item
                    tagCheckBox.setOnCheckedChangeListener(checkboxChangeListener)

                    // Consumes long presses on the checkbox so they produce no further handling.
                    tagCheckBox.setOnLongClickListener { true }
                }
            }

        }
    }
   
}

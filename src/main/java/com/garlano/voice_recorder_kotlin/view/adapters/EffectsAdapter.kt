/*
 * Lists voice effects as rows inflated from effect_item, each showing a name looked up from the
 * effect's string resource id. Binding stores the VoiceRecorderEffect as the row's tag and
 * attaches the listener passed to onBind, so a click handler can read the effect from the clicked
 * view.
 */
package com.garlano.voice_recorder_kotlin.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.VoiceRecorderEffect
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseRecyclerViewAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseViewHolder

class EffectsAdapter(effectsList: java.util.ArrayList<VoiceRecorderEffect>) : BaseRecyclerViewAdapter<VoiceRecorderEffect, EffectsAdapter.EffectsViewHolder>(effectsList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectsViewHolder {
        // Inflating against the parent without attaching gives the row its layout params and
        // leaves attachment to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.effect_item, parent, false)
        return EffectsViewHolder(view)
    }

    inner class EffectsViewHolder(itemView: View) : BaseViewHolder<VoiceRecorderEffect>(itemView) {
        private val effectNameTv: TextView = itemView.findViewById(R.id.effect_name)

        override fun onBind(item: VoiceRecorderEffect, pos: Int, listener: Any?) {
            itemView.tag = item
            effectNameTv.text = itemView.context.getString(item.effectNameId)
            (listener as? View.OnClickListener)?.let {
                itemView.setOnClickListener(it)
            }
        }
    }

}

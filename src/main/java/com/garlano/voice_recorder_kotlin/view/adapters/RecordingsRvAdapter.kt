/*
 * Binds a plain list of recordings, with no headers, to the same row layout the grouped adapter
 * uses, and leaves list handling to BaseRecyclerViewAdapter. Each row is filled from the
 * recording's title, duration and size. Its tag carries the item together with recordingsList, so
 * a shared click listener can tell which recording was tapped.
 */
package com.garlano.voice_recorder_kotlin.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.helpers.FormatHelper
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseRecyclerViewAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseViewHolder
import com.google.android.material.chip.Chip

class RecordingsRvAdapter(

    val recordingsList: ArrayList<AdapterItem.Recording>
) : BaseRecyclerViewAdapter<AdapterItem.Recording, RecordingsRvAdapter.RecordingsRvViewHolder>(
    recordingsList
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingsRvViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recording_item, parent, false)
        return RecordingsRvViewHolder(view)
    }

    inner class RecordingsRvViewHolder(itemView: View) :
        BaseViewHolder<AdapterItem.Recording>(itemView) {
        private val recordingTitle: TextView = itemView.findViewById(R.id.recording_title)
        private val recordingDuration: TextView = itemView.findViewById(R.id.recording_duration)
        private val recordingSize: TextView = itemView.findViewById(R.id.recording_size)
        private val recordingFormat: Chip = itemView.findViewById(R.id.audio_format_chip)
        private val recordingFavoriteBtn: ImageButton = itemView.findViewById(R.id.favorite_btn)

        override fun onBind(item: AdapterItem.Recording, pos: Int, listener: Any?) {

            item ?: return

            // Unlike the grouped adapter, the format chip gets the same pair as the row, so a
            // click on either one yields both the item and the list.
            val pair = Pair(item, recordingsList)
            itemView.tag = pair
            recordingFormat.tag = pair

            // The favorite button is always hidden in this list.
            recordingFavoriteBtn.beVisibleIf(false)

            item.run {
                // The title is the text before the last dot and the chip shows the text after it;
                // for example, take1.mp3 gives take1 and mp3.
                recordingTitle.text = title.substring(0, title.lastIndexOf("."))
                recordingDuration.text =
                    if (duration > 0) FormatHelper.getFormattedDuration(false, duration) else ""
                recordingSize.text = FormatHelper.formatSize(size)
                recordingFormat.text  = title.substring(title.lastIndexOf(".") + 1)
            }

            // A null listener, or one that is not a View.OnClickListener, skips the click setup
            // but leaves the row's text bound.
            val clickListener = listener as? View.OnClickListener ?: return

            itemView.setOnClickListener(clickListener)
            recordingFormat.setOnClickListener(clickListener)
        }

    }

}

/*
 * Shows a flat list that mixes day header rows and recording rows, and picks the row layout from
 * each item's type. Only list drives what is shown: the count, the lookup and the binding.
 * recordingList and originalList are refilled or trimmed through the update and delete methods.
 * recordingList also travels with each recording row in its view tag, so a shared click handler
 * can reach both the item and that list. Click listeners are stored untyped and are attached only
 * when they are View.OnClickListener instances.
 */
package com.garlano.voice_recorder_kotlin.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.view.adapters.AutoUpdatableInterface
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.helpers.FormatHelper
import com.garlano.voice_recorder_kotlin.view.adapters.base.BaseViewHolder
import com.google.android.material.chip.Chip

/**
 * isFavorite decides whether recording rows show the favorite button; null is treated the same as
 * false.
 */
class RecordingsGroupedByDayAdapter(
    val recordingList: ArrayList<AdapterItem.Recording>,
    val originalList: ArrayList<AdapterItem>,
    val list: ArrayList<AdapterItem>,
    val isFavorite: Boolean? = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AutoUpdatableInterface {


    companion object {

        private const val ITEM_VIEW_TYPE_HEADER = 0
        private const val ITEM_VIEW_TYPE_ITEM = 1
    }

    /**
     * Stored as Any; onBind casts each listener to View.OnClickListener and ignores any other
     * value, including null.
     */
    private var onHeaderClickListener: Any? = null
    private var onItemClickListener: Any? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recording_date_header, parent, false)
                HeaderViewHolder(view)
            }
            ITEM_VIEW_TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recording_item, parent, false)
                RecordingsViewHolder(view)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * Header items map to 0 and recording items to 1, the only two values onCreateViewHolder
     * accepts without throwing.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is AdapterItem.Header -> ITEM_VIEW_TYPE_HEADER
            is AdapterItem.Recording -> ITEM_VIEW_TYPE_ITEM
        }
    }

    /**
     * The two indexes are independent: a negative value skips that list, so a caller can remove
     * from just one. Only the removal from list is reported to the RecyclerView, since list alone
     * backs the rows.
     */
    fun deleteRecording(position: Int, recordingListPosition: Int) {

        if (recordingListPosition >= 0) recordingList.apply { removeAt(recordingListPosition) }

        if (position >= 0) {
            list.apply {
                removeAt(position)

                notifyItemRemoved(position)
                // Rows after the removed one move up by one, so they are rebound with their new
                // position.
                notifyItemRangeChanged(position, size)
            }
        }
    }

    fun setOnItemClickListener(itemClickListener: Any) {
        this.onItemClickListener = itemClickListener
    }

    fun setOnHeaderClickListener(headerClickListener: Any) {
        this.onHeaderClickListener = headerClickListener
    }

    /**
     * autoNotify receives the current list before it is cleared, so this order matters; afterwards
     * list holds dupList's items, not newList's.
     */
    fun updateList(
        newList: ArrayList<AdapterItem>,
        dupList: ArrayList<AdapterItem>,
        callback: (AdapterItem, AdapterItem) -> Boolean
    ) {

        autoNotify(list, newList, callback)
        list.clear()
        list.addAll(dupList)
    }

    /**
     * Refills the existing list objects instead of replacing the references, so code holding these
     * same lists sees the new contents.
     */
    fun updateOriginalList(newList: ArrayList<AdapterItem>) {

        originalList.clear()
        originalList.addAll(newList)
    }

    fun updateRecordingsList(newList: ArrayList<AdapterItem.Recording>) {

        recordingList.clear()
        recordingList.addAll(newList)
    }

    fun getItem(pos: Int): AdapterItem = list[pos]


    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is RecordingsViewHolder) {
            holder.onBind(item, position, onItemClickListener)
        } else if (holder is HeaderViewHolder) {
            holder.onBind(item, position, onHeaderClickListener)
        }
    }

    inner class RecordingsViewHolder(itemView: View) :
        BaseViewHolder<AdapterItem>(itemView) {
        private val recordingTitle: TextView = itemView.findViewById(R.id.recording_title)
        private val recordingDuration: TextView = itemView.findViewById(R.id.recording_duration)
        private val recordingSize: TextView = itemView.findViewById(R.id.recording_size)
        private val recordingFormat: Chip = itemView.findViewById(R.id.audio_format_chip)
        private val recordingFavoriteBtn: ImageButton = itemView.findViewById(R.id.favorite_btn)

        override fun onBind(item: AdapterItem, pos: Int, listener: Any?) {

            if (item is AdapterItem.Recording) {

                // The row tag pairs the item with recordingList so a shared click handler knows
                // which recording was tapped and in which list; the format chip carries only the
                // item.
                itemView.tag = Pair(item, recordingList)
                recordingFormat.tag = item

                recordingFavoriteBtn.beVisibleIf(isFavorite ?: false)

                item.run {
                    // Expects a dot in the title: for memo.m4a the title shows memo and the chip
                    // shows m4a.
                    recordingTitle.text = title.substring(0, title.lastIndexOf("."))
                    recordingDuration.text =
                        if (duration > 0) FormatHelper.getFormattedDuration(false, duration) else ""
                    recordingSize.text = FormatHelper.formatSize(size)
                    recordingFormat.text = title.substring(title.lastIndexOf(".") + 1)
                }

                // Without an OnClickListener the text is still bound, but the recycled view keeps
                // whatever click handlers it already had.
                val clickListener = listener as? View.OnClickListener ?: return

                itemView.setOnClickListener(clickListener)
                recordingFormat.setOnClickListener(clickListener)
            }
        }

    }

    inner class HeaderViewHolder(itemView: View) :
        BaseViewHolder<AdapterItem>(itemView) {

        private val headerTitle: TextView = itemView.findViewById(R.id.header_title)
        private val dropdownBtn: ImageButton = itemView.findViewById(R.id.show_hide_btn)

        override fun onBind(item: AdapterItem, pos: Int, listener: Any?) {

            if (item is AdapterItem.Header) {

                itemView.tag = item
                dropdownBtn.tag = item
                // A collapsed header shows the up arrow and an expanded one the bottom arrow; the
                // row and the button both carry the header as tag for the click handler.
                dropdownBtn.setImageResource(if (!item.isExpanded) R.drawable.up_arrow else R.drawable.bottom_arrow)
                headerTitle.text = item.title

                (listener as? View.OnClickListener)?.apply {

                    itemView.setOnClickListener(this)
                    dropdownBtn.setOnClickListener(this)
                }
            }
        }

    }

}

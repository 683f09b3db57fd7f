/*
 * Insets every RecyclerView item by a fixed number of pixels on its left and right.
 */
package com.garlano.voice_recorder_kotlin.view.adapters.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the same left and right spacing.
 */
class EqualHorizontalSpacingItemDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring items each add spacingPx. For example, 8 gives 16 px between two items but
        // only 8 px at each end of the list.
        outRect.left = spacingPx
        outRect.right = spacingPx
    }
}

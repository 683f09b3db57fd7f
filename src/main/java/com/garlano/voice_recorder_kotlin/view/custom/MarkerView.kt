/*
 * Draggable image used as a trim handle: it passes touch, focus and draw events to a single
 * MarkerListener. Positions are raw screen x, so the listener gets absolute coordinates whatever
 * the view's place in its layout. Until setListener is called, every event is dropped.
 */
package com.garlano.voice_recorder_kotlin.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

/**
 * Trim handle: reports drags (absolute screen x), focus and draws to its [MarkerListener].
 */
class MarkerView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    interface MarkerListener {
        fun markerTouchStart(marker: MarkerView, pos: Float)
        fun markerTouchMove(marker: MarkerView, pos: Float)
        fun markerTouchEnd(marker: MarkerView)
        fun markerFocus(marker: MarkerView)
        fun markerDraw()
    }

    private var mListener: MarkerListener? = null

    fun setListener(listener: MarkerListener) {
        mListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // When the view is focusable and not yet focused, this calls onFocusChanged, so
                // markerFocus reaches the listener before markerTouchStart.
                requestFocus()
                mListener?.markerTouchStart(this, event.rawX)
            }
            MotionEvent.ACTION_MOVE -> mListener?.markerTouchMove(this, event.rawX)
            MotionEvent.ACTION_UP -> mListener?.markerTouchEnd(this)
        }
        // Every event is consumed, even unhandled ones, so after ACTION_DOWN this view keeps
        // receiving the rest of the gesture.
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (gainFocus) mListener?.markerFocus(this)
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mListener?.markerDraw()
    }
}

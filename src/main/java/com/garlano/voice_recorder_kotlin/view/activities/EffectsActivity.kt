/*
 * Shows a vertical list of four audio effects for a recording passed in as JSON, and opens
 * EffectOptionsActivity for the effect the user taps. onCreate decodes the recording from the
 * intent with Gson, then builds an EffectsAdapter wired to listener. listener reads the effect
 * from the tapped view's tag and serializes both the effect and the recording into the next intent
 * under the same extra keys.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.ActivityEffectBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.VoiceRecorderEffect
import com.garlano.voice_recorder_kotlin.view.adapters.EffectsAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.decorations.EqualHorizontalSpacingItemDecoration
import com.google.gson.Gson

class EffectsActivity: AppCompatActivity() {

    private lateinit var binding: ActivityEffectBinding
    var recording: AdapterItem.Recording? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_effect)

        // finish() is called when either the extras or the extra_recording string is missing.
        intent.extras?.run {
            val json = getString("extra_recording")

            json?.let {
                recording = Gson().fromJson(json, AdapterItem.Recording::class.java)
            } ?: finish()

        } ?: finish()

        // The order of this list is the order in which the effects appear on screen.
        val effects = arrayListOf(VoiceRecorderEffect.PLAYBACK_SPEED, VoiceRecorderEffect.ECHO, VoiceRecorderEffect.TREMOLO, VoiceRecorderEffect.CONTRAST)
        val adapter = EffectsAdapter(effects)
        adapter.changeOnItemClickListener(listener)
        binding.effectsRv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            // The spacing is the activity_margin dimension, converted to pixels.
            addItemDecoration(EqualHorizontalSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_margin)))
            this.adapter = adapter
        }

        setListeners()
    }

    private fun setListeners() {
        binding.closeActivity.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The safe cast ignores taps on views whose tag is not a VoiceRecorderEffect, so the adapter
     * must set each item's effect as its view tag.
     */
    val listener = object: View.OnClickListener {
        override fun onClick(view: View) {
            (view.tag as? VoiceRecorderEffect)?.let {

                val intent = Intent(this@EffectsActivity, EffectOptionsActivity::class.java)
                val jsonEffect: String = Gson().toJson(it)
                // recording is encoded again from the decoded object rather than passed on as the
                // original string; if it is null, Gson writes the JSON literal null.
                val jsonRecording: String = Gson().toJson(recording)
                intent.putExtra("extra_effect", jsonEffect)
                intent.putExtra("extra_recording", jsonRecording)
                // This starts the new Activity
                startActivity(intent)
            }
        }
    }
}

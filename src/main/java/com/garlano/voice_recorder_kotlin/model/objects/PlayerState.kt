/*
 * The three states a player can be in: playing, paused, stopped.
 */
package com.garlano.voice_recorder_kotlin.model.objects

enum class PlayerState { PLAYING, PAUSED, STOPPED }

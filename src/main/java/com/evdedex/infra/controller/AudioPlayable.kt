package com.evdedex.infra.controller

/** Something playing audio (a voice message) that PlayingAudioManager can stop. */
interface AudioPlayable {
    fun stopPlaying()
}

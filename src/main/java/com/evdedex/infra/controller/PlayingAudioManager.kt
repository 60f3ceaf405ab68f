/*
 * Keeps the set of AudioPlayable objects that are playing, so that starting one can stop the rest:
 * addPlayingAndStopOthers stops every tracked item and then adds the new one. stopPlaying calls
 * the item's own stopPlaying before dropping it from the set, while removePlaying only drops it.
 */
package com.evdedex.infra.controller

import com.evdedex.infra.log.LPLog

class PlayingAudioManager{

    companion object {
        private const val TAG = "PlayingAudioManager"
    }

    /**
     * A HashSet, so adding the same playable twice keeps one entry. toString reports its size and
     * contents, and that text is logged after each change.
     */
    val mCurrentlyPlayingList: MutableSet<AudioPlayable> = HashSet()

    private fun addPlaying(playable: AudioPlayable){
        LPLog.d(TAG, "addPlaying: adding $playable")
        mCurrentlyPlayingList.add(playable)
        LPLog.d(TAG, "$this")
    }

    fun addPlayingAndStopOthers(audioPlayable: AudioPlayable){
        LPLog.d(TAG, "addPlayingAndStopOthers: adding $audioPlayable")
        stopAllCurrentlyPlaying()
        addPlaying(audioPlayable)
    }

    fun removePlaying(audioPlayable: AudioPlayable){
        LPLog.d(TAG, "removePlaying: removing $audioPlayable")
        mCurrentlyPlayingList.remove(audioPlayable)
        LPLog.d(TAG, "$this")
    }

    fun stopAllCurrentlyPlaying(){
        for (audioPlayable in mCurrentlyPlayingList)
            stopPlaying(audioPlayable)
        LPLog.d(TAG, "$this")
    }

    fun stopPlaying(audioPlayable: AudioPlayable){
        LPLog.d(TAG, "stopPlaying: stopping and removing $audioPlayable")
        audioPlayable.stopPlaying()
        removePlaying(audioPlayable)
    }

    override fun toString(): String {
        return "Currently in list ${mCurrentlyPlayingList.size} items. $mCurrentlyPlayingList"
    }

}

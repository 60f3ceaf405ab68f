package com.evdedex.infra.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The chat's audio playback control: one voice message plays at a time. */
@RunWith(RobolectricTestRunner.class)
public class PlayingAudioManagerTest {

    @Test
    public void startingOnePlaybackStopsTheOther() {
        List<String> stopped = new ArrayList<>();
        AudioPlayable first = () -> stopped.add("first");
        AudioPlayable second = () -> stopped.add("second");
        PlayingAudioManager manager = new PlayingAudioManager();

        manager.addPlayingAndStopOthers(first);
        manager.addPlayingAndStopOthers(second);
        assertEquals(List.of("first"), stopped);
        assertEquals(Set.of(second), manager.getMCurrentlyPlayingList());

        manager.stopAllCurrentlyPlaying();
        assertEquals(List.of("first", "second"), stopped);
        assertEquals(Set.of(), manager.getMCurrentlyPlayingList());
    }
}

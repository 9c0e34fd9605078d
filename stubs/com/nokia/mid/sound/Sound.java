/*
 * Stand-in for Nokia's UI API class com.nokia.mid.sound.Sound, the phone's speaker, which no registry serves:
 * it keeps the sound's bytes and prints a line where the phone would play them.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_WAV = 5;

    private final byte[] data;

    /**
     * type is ignored here; Nokia's Sound plays data in that format.
     */
    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        System.out.println("Sound: playing " + data.length + " bytes, loop " + loop);
    }

    // nothing plays on once play() has printed its line, so there is nothing left to stop
    public void stop() {
    }
}

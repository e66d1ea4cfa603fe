package com.dallalio.contactios9.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** Keypad tones. */
public class TonePlayer {
    /** DTMF tones of the digits 0-9, then the delete key (10) and the call key (11). */
    public static int[] tones = {
            ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
            ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
            ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
            ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK
    };

    private static ToneGenerator generator;

    /** Plays the tone (a ToneGenerator constant) for 150 ms. */
    public static synchronized void play(Context context, int tone) {
        if (generator == null) {
            generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }
        generator.startTone(tone, 150);
    }
}

/*
 * Callback through which a caller hands over text and a code for audio playback.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils;

public interface MediaPlayerListener {
    public void startAudio(String text, String code);
}

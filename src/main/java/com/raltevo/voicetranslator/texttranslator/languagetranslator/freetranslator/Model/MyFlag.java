package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One language: its code, flag drawable, display name and whether speech is offered for it. It
 * travels inside an Intent as part of an ArrayList, and two instances with the same fields are
 * equal.
 */
public class MyFlag implements Serializable {

    private final String flagCode;
    private final int flagImage;
    private final String flagName;
    private final boolean audioSupported;

    public MyFlag(String flagCode, int flagImage, String flagName, boolean audioSupported) {
        this.flagCode = flagCode;
        this.flagImage = flagImage;
        this.flagName = flagName;
        this.audioSupported = audioSupported;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public int getFlagImage() {
        return flagImage;
    }

    public String getFlagName() {
        return flagName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyFlag)) return false;
        MyFlag other = (MyFlag) o;
        return flagImage == other.flagImage && audioSupported == other.audioSupported
                && Objects.equals(flagCode, other.flagCode) && Objects.equals(flagName, other.flagName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flagCode, flagImage, flagName, audioSupported);
    }
}

/*
 * Holds a voice clip path and an int play state. It is Serializable so it can travel inside a
 * broadcast Intent. This class does not define the values of palyStatus.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * A voice clip and its play state, as MediaService broadcasts it.
 */
public class SoundModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String soundPath;
    private int palyStatus;

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public int getPalyStatus() {
        return palyStatus;
    }

    public void setPalyStatus(int palyStatus) {
        this.palyStatus = palyStatus;
    }
}

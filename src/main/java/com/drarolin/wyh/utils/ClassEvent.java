package com.drarolin.wyh.utils;

import java.util.Observable;

/**
 * Tells the observers (MainActivity, ChannelFragment) which channel tab to show.
 */
public class ClassEvent extends Observable {

    private static final ClassEvent classEvent = new ClassEvent();

    public static ClassEvent getClassEvent() {
        return classEvent;
    }

    public static void setMessage(int message) {
        classEvent.setChanged();
        classEvent.notifyObservers(message);
    }
}

/*
 * A process-wide singleton for device state. MainActivity fills device with the ANDROID_ID at
 * startup, and the last spin is kept both as text and as milliseconds. It lives as long as the
 * process, so RouletteTest zeroes last_scroll_mill to keep one test's spin out of the next.
 */
package com.renberio.pocerplaces.tools_class;

/**
 * This device's id and the time of its last spin, shared by the whole app.
 */
public class profile_device {

    private static final profile_device instance = new profile_device();

    private String device;
    private String last_scroll;
    private long last_scroll_mill;

    public static profile_device getInstance() {
        return instance;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLast_scroll(String last_scroll) {
        this.last_scroll = last_scroll;
    }

    public long getLast_scroll_mill() {
        return last_scroll_mill;
    }

    public void setLast_scroll_mill(long last_scroll_mill) {
        this.last_scroll_mill = last_scroll_mill;
    }
}

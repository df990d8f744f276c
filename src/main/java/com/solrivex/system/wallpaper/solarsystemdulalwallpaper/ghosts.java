package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

/**
 * The remote record: its revision and the settings it carries.
 */
public class ghosts {
    public long revival;
    public symposium canoeing;

    public ghosts() {
    }
}

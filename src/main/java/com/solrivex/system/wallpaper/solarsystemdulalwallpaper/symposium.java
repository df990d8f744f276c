package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

/**
 * The settings record, cached as JSON in "seperate" and stored remotely inside {@link ghosts}.
 * Gson and the database map it by field name.
 */
public class symposium {
    public long celebrated;
    public long committees;
    public long silently;
    public long undo;
    public long ethnic;
    public String jehangir;
    public String dirk;
    public String sunil;
    public String satisfies;

    public String dear11;
    public String dear12;
    public String dear21;
    public String dear22;
    public String dear31;
    public String dear32;
    public String dear41;
    public String dear42;

    public symposium() {
    }
}

package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

/**
 * One ad setting, such as symposium.dear21, in the form
 * network,ad ids,daily impression cap,daily click cap,startAd,eachAd,maxAd,timing in ms,
 * for example "admob,ca-app-pub-1/2,5,3,0,1,1000,1500". A setting without all eight parts, the
 * empty default among them, leaves the caps at 0, so no ad passes.
 */
public class vectors {
    String hanger = "";
    String purified = "";
    long indo;
    long moroccan;
    long challenger;
    long sears;
    long hess;
    long invoked;

    public vectors(String setting) {
        String[] parts = setting.split(",");
        if (parts.length < 8) {
            return;
        }
        hanger = parts[0];
        purified = parts[1];
        indo = Long.parseLong(parts[2]);
        moroccan = Long.parseLong(parts[3]);
        challenger = Long.parseLong(parts[4]);
        sears = Long.parseLong(parts[5]);
        hess = Long.parseLong(parts[6]);
        invoked = Long.parseLong(parts[7]);
    }
}

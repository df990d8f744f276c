package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

/**
 * One ad setting, such as symposium.dear21, in the form
 * network,ad ids,daily impression cap,daily click cap,startAd,eachAd,maxAd,timing in ms,
 * for example "admob,ca-app-pub-1/2,5,3,0,1,1000,1500". A setting without all eight parts, the
 * empty default among them, leaves the caps at 0, so no ad passes.
 */
public class vectors {
    String network = "";
    String adIds = "";
    long impressionCap;
    long clickCap;
    long startAd;
    long eachAd;
    long maxAd;
    long timing;

    public vectors(String setting) {
        String[] parts = setting.split(",");
        if (parts.length < 8) {
            return;
        }
        network = parts[0];
        adIds = parts[1];
        impressionCap = Long.parseLong(parts[2]);
        clickCap = Long.parseLong(parts[3]);
        startAd = Long.parseLong(parts[4]);
        eachAd = Long.parseLong(parts[5]);
        maxAd = Long.parseLong(parts[6]);
        timing = Long.parseLong(parts[7]);
    }
}

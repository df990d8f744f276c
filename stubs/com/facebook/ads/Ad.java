/*
 * Stand-in for the Facebook Audience Network Ad type that listeners receive.
 */
package com.facebook.ads;

public interface Ad {
}

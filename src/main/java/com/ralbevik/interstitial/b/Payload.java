/*
 * Holder for one public text field, which starts as an empty string.
 */
package com.ralbevik.interstitial.b;

public final class Payload {
    public String text = "";
}

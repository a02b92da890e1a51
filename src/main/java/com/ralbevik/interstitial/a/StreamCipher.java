package com.ralbevik.interstitial.a;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoder hides the code's own strings; no working decoder is written for them,
 * so this decodes nothing: it writes no bytes, and Decoder.decode then returns "".
 */
public final class StreamCipher {
    public void decode(InputStream in, OutputStream out) {
    }
}

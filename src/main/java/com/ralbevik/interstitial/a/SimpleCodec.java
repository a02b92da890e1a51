/*
 * Empty concrete subclass of CodecBase; Decoder's static initializer creates one instance.
 */
package com.ralbevik.interstitial.a;

public final class SimpleCodec extends CodecBase {
}

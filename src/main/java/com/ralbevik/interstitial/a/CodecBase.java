/*
 * Empty abstract base that SimpleCodec extends; it declares no members.
 */
package com.ralbevik.interstitial.a;

public abstract class CodecBase {
}

/*
 * IOException subtype with no members beyond the implicit no-argument constructor.
 */
package com.ralbevik.interstitial.a;

import java.io.IOException;

public final class DecodeException extends IOException {
}

/*
 * IOException subtype that carries only the detail message given to its constructor.
 */
package com.ralbevik.interstitial.a;

import java.io.IOException;

public final class CodecException extends IOException {
    public CodecException(String detailMessage) {
        super(detailMessage);
    }
}

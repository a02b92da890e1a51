/*
 * Empty final subclass of ContentBase that adds no fields or methods.
 */
package com.ralbevik.interstitial.b;

public final class ContentItem extends ContentBase {
}

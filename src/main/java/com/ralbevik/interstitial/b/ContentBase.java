/*
 * Empty abstract base that ContentItem extends, declaring no fields or methods.
 */
package com.ralbevik.interstitial.b;

public abstract class ContentBase {
}

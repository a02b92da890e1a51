/*
 * Mutable record of public fields whose natural ordering uses only priority, so sorting puts lower
 * values first.
 */
package com.ralbevik.interstitial.b;

public final class PriorityItem implements Comparable {
    public String summary = "";
    public int type = 0;
    public String name = "";
    public double weight = 0.0;
    public String key = "";
    public String key2 = "";
    public String tag = "";
    public int priority = 0;

    @Override
    public final int compareTo(Object otherItem) {
        int otherPriority = ((PriorityItem) otherItem).priority;
        return this.priority < otherPriority ? -1 : this.priority > otherPriority ? 1 : 0;
    }
}

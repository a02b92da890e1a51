/*
 * Comparable that pairs a public type code with a private priority. compareTo casts its argument
 * to PriorityItem, so any other type throws ClassCastException, and otherwise it returns 0.
 */
package com.alrodex.model;

public final class PriorityItem implements Comparable {

    /**
     * [1,3]1.gdt；2.baidu；3.imooc
     */
    public int	type		= 0;

    /**
     * 优先级，值越大优先级越高
     */
    private int	priority	= 0;

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(Object obj) {
        final PriorityItem item = (PriorityItem) obj;

        return 0;
    }
}

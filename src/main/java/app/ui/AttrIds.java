/*
 * Holds two fixed arrays of attribute resource ids, exposed as public static constants.
 */
package app.ui;

// attribute resource ids
public abstract class AttrIds {

    public static final int[] attrs = new int[]{2130969116, 2130969117, 2130969118};

    public static final int[] extraAttrs = new int[] {2130970073};
}

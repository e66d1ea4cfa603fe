// Stand-in for the action-sheet library's listener; not the real library.
package com.b.a;

/** Told which option of the sheet was tapped. */
public interface m {

    /** @param sheet the sheet ({@link b}); @param index the tapped option, 0-based */
    void a(Object sheet, int index);
}

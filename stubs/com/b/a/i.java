// Stand-in for the action-sheet library's style type; not the real library.
package com.b.a;

/** The sheet's look. Only one style is used. */
public enum i {
    ActionSheet
}

package com.dallalio.contactios9.views.others;

/**
 * Told which letter of the SideBar is under the finger.
 */
public interface SideBarTouchListener {
    void onTouchingLetterChanged(String letter);
}

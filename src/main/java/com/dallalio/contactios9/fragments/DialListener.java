/*
 * Host callback receiving a dialed number string together with an integer code.
 */
package com.dallalio.contactios9.fragments;

public interface DialListener {
    void onDialRequest(String number, int position);
}

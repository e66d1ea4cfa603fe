/*
 * Lets the host learn the contact-addition form closed, and with which position.
 */
package com.dallalio.contactios9.fragments;

public interface ContactAdditionCallback {
  void onPositionChosen(int position);
}

/*
 * Routes clicks on the twelve keypad keys of a KeyPadFragment. Each key appends its character to
 * the dialed number and plays a tone from TonePlayer.tones. Keys are matched by view identity
 * against the fragment's button fields.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

import com.dallalio.contactios9.utils.TonePlayer;

// click from keypad
class KeyPadClickListener implements View.OnClickListener {
    /**
     * The button fields are read from this fragment at click time, so initViews must have set them
     * before any click arrives.
     */
    final KeyPadFragment owner;

    KeyPadClickListener(KeyPadFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each digit plays the tone at its own index, so 5 uses tones[5].
        if (view == owner.num1Button) {
            owner.appendDigit("1");
            owner.playTone(TonePlayer.tones[1]);
        } else if (view == owner.num2Button) {
            owner.appendDigit("2");
            owner.playTone(TonePlayer.tones[2]);
        } else if (view == owner.num3Button) {
            owner.appendDigit("3");
            owner.playTone(TonePlayer.tones[3]);
        } else if (view == owner.num4Button) {
            owner.appendDigit("4");
            owner.playTone(TonePlayer.tones[4]);
        } else if (view == owner.num5Button) {
            owner.appendDigit("5");
            owner.playTone(TonePlayer.tones[5]);
        } else if (view == owner.num6Button) {
            owner.appendDigit("6");
            owner.playTone(TonePlayer.tones[6]);
        } else if (view == owner.num7Button) {
            owner.appendDigit("7");
            owner.playTone(TonePlayer.tones[7]);
        } else if (view == owner.num8Button) {
            owner.appendDigit("8");
            owner.playTone(TonePlayer.tones[8]);
        } else if (view == owner.num9Button) {
            owner.appendDigit("9");
            owner.playTone(TonePlayer.tones[9]);
        } else if (view == owner.starButton) {
            owner.appendDigit("*");
            owner.playTone(TonePlayer.tones[1]);
        } else if (view == owner.num0Button) {
            owner.appendDigit("0");
            owner.playTone(TonePlayer.tones[0]);
        } else if (view == owner.sharpButton) {
            owner.appendDigit("#");
            owner.playTone(TonePlayer.tones[9]);
        }
    }

}

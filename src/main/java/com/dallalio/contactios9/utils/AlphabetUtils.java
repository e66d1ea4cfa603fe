package com.dallalio.contactios9.utils;

public class AlphabetUtils {

    /** True for a one-character string A-Z or a-z. */
    public static boolean isLatinLetter(String s) {
        if (s == null || s.length() != 1) {
            return false;
        }
        char c = s.charAt(0);
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}

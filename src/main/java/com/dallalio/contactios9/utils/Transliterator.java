/*
 * Strips Vietnamese tone and vowel marks from one character. Accented lower-case a, e, i, o, u, y
 * and đ map to their plain letters, and other characters come back unchanged. toBaseLetter finds
 * the character's position in a single string that joins the variant tables in order, and the
 * range that position falls in picks the letter. toBaseLetterString adds case handling around it.
 */
package com.dallalio.contactios9.utils;

public class Transliterator {
    private static char[] aVariants = new char[]{'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ', 'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ'};
    private static char[] eVariants = new char[]{'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ', 'è', 'é', 'ẹ', 'ẻ', 'ẽ'};
    private static char[] iVariants = new char[]{'ì', 'í', 'ị', 'ỉ', 'ĩ'};
    private static char[] oVariants = new char[]{'ò', 'ó', 'ọ', 'ỏ', 'õ', 'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ', 'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ'};
    private static char[] uVariants = new char[]{'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ'};
    private static char[] yVariants = new char[]{'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ'};

    private static char[] dStrokeChars = new char[]{'đ', ' '};
    /**
     * Joined in a fixed order, so the ranges follow the table lengths: a 0 to 16, e 17 to 27, i 28
     * to 32, o 33 to 49, u 50 to 60, y 61 to 65, then đ at 66.
     */
    private static String allVowels = String.valueOf(aVariants, 0, aVariants.length)
            + String.valueOf(eVariants, 0, eVariants.length)
            + String.valueOf(iVariants, 0, iVariants.length)
            + String.valueOf(oVariants, 0, oVariants.length)
            + String.valueOf(uVariants, 0, uVariants.length)
            + String.valueOf(yVariants, 0, yVariants.length)
            + String.valueOf(dStrokeChars, 0, dStrokeChars.length);

    public static char toBaseLetter(char c) {
        if (c == ' ') {
            return ' ';
        }
        int index = -1;
        // Linear scan where the first match wins. For 'ế', third in the e table, the index is 17 +
        // 2 = 19, which falls in 17 to 27 and gives 'e'.
        for (int i = 0; i < allVowels.length(); i++) {
            if (allVowels.charAt(i) == c) {
                index = i;
                break;
            }
        }
        if (index < 0 || index > 67) {
            return c;
        }
        if (index == 66) {
            return 'd';
        }
        if (index >= 0 && index <= 16) {
            return 'a';
        }
        if (index >= 17 && index <= 27) {
            return 'e';
        }
        if (index >= 28 && index <= 32) {
            return 'i';
        }
        if (index >= 33 && index <= 49) {
            return 'o';
        }
        if (index >= 50 && index <= 60) {
            return 'u';
        }
        if (index < 61 || index > 65) {
            return c;
        }
        return 'y';
    }

    public static String toBaseLetterString(char c) {
        // The tables hold only lower-case letters, so the character is lowered, mapped and raised
        // again: 'Ế' becomes 'ế', then 'e', then 'E'.
        boolean isUpperLetter = Character.isUpperCase(c);
        if (isUpperLetter) {
            c = Character.toLowerCase(c);
        }
        c = toBaseLetter(c);
        if (isUpperLetter) {
            c = Character.toUpperCase(c);
        }
        return String.valueOf(c);
    }
}

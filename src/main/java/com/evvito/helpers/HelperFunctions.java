package com.evvito.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Small helpers shared by the vault's screens.
 */
public class HelperFunctions {
    /** Characters a file or folder name can not hold. */
    private static final String RESERVED_CHARS = "/\\:*?\"<>|\n\r\t\0";

    /** Input filters for a name field: typed or pasted characters a file name can not hold are dropped. */
    public static InputFilter[] filterForFileName() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (RESERVED_CHARS.indexOf(c) < 0) {
                        kept.append(c);
                    }
                }
                // null keeps the input as it is
                return kept.length() == end - start ? null : kept.toString();
            }
        };
        return new InputFilter[]{filter};
    }
}

package com.velmevex.tankgps.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class KeywordUtil {

    /**
     * The text with every occurrence of keyword, in any case, in the given colour.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // An empty keyword would match at every index, so the text comes back with no colour.
        if (text == null || keyword == null || keyword.isEmpty()) {
            return s;
        }
        // Both strings are lowercased with the root locale, so matching ignores case and does not
        // depend on the device's language.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        // The search resumes after the end of each match, so matches never overlap: in "aaa" with
        // the key "aa", only the first two letters are coloured.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}

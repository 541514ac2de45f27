/*
 * Finds the first place of a target string in a text and lays any number of span objects over
 * exactly that range, on a new SpannableString or on one the caller already holds.
 */
package com.nj.baijiayun.module_public.helper;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.Spanned;

/**
 * Puts spans on the place of a sub-text within a text.
 */
public final class SpanHelper {
    private SpanHelper() {
    }

    /**
     * Wraps fullText in a new SpannableString, so its indices match the ones indexOf finds in
     * fullText.
     */
    public static SpannableString setSpans(String fullText, String target, Object... spans) {
        return setSpans(new SpannableString(fullText), fullText, target, spans);
    }

    /** Sets the spans on the first place of target in fullText (nothing when it is absent). */
    public static SpannableString setSpans(SpannableString s, String fullText, String target, Object... spans) {
        // fullText must be the text of s for the range to line up; e.g. "Buy VIP now" with target
        // "VIP" gives start 4 and the range 4..7, and only the first match is styled.
        int start = fullText.indexOf(target);
        if (start < 0) return s;
        for (Object span : spans) {
            s.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    public static ForegroundColorSpan foregroundColorSpan(int color) {
        return new ForegroundColorSpan(color);
    }
}

package com.garbelor.util;

import java.util.Locale;

/**
 * The app's helpers: the agreement module's view and device helpers, the locale check and the
 * span tests of KeyHandler's focus search.
 */
public class Tool extends com.dalsaria.agreement.ui.util.Tool {

    /** True where the system language is Chinese. */
    public static boolean isLunarSetting() {
        // Only the language is compared, so every Chinese region matches.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** True when the span [p1, p1 + len1) meets the span [p2, p2 + len2). */
    public static boolean checkLine(int p1, int len1, int p2, int len2) {
        // Spans that only touch do not meet: [0, 10) and [10, 15) overlap by 0.
        return lineOverlap(p1, len1, p2, len2) > 0;
    }

    /** The length of the overlap of the two spans, 0 when they do not meet. */
    public static int lineOverlap(int p1, int len1, int p2, int len2) {
        // [0, 10) and [5, 15) overlap by 5. Disjoint spans give a negative difference, which is
        // clamped to 0.
        return Math.max(0, Math.min(p1 + len1, p2 + len2) - Math.max(p1, p2));
    }
}

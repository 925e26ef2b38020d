/*
 * Connects java.util.regex results to Kotlin types: a wraps a Matcher as a MatchResult only when
 * the whole input matches, and b turns one group's start and end offsets into an IntRange that
 * excludes the end.
 */
package kotlin.text;

import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class e_2 {
    public static final MatchResult a(Matcher matcher, CharSequence charSequence) {
        return matchEntire(matcher, charSequence);
    }

    public static final IntRange b(java.util.regex.MatchResult matchResult, int i) {
        return range(matchResult, i);
    }

    private static final MatchResult matchEntire(Matcher matcher, CharSequence charSequence) {
        // matches() requires the entire input to match, not just a prefix; otherwise the result is
        // null.
        return !matcher.matches() ? null : new MatcherMatchResult(matcher, charSequence);
    }

    private static final IntRange range(java.util.regex.MatchResult matchResult, int i) {
        // until excludes the end, so a group spanning offsets 2 to 5 gives the range 2..4.
        return RangesKt.until(matchResult.start(i), matchResult.end(i));
    }
}

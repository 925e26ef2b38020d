/*
 * Static entry points for string helpers. Each method passes its arguments unchanged, in the same
 * order, to the method of the same name in p_2, o_2, n_2, h_2 or g_2 and returns that result, so
 * all behavior lives in those classes. The class adds no state or logic of its own beyond
 * extending r_2.
 */
package kotlin.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class f_2 extends r_2 {
    /**
     * The trailing int and Object are passed through untouched; T, b0, c0, e0, h0, i0, n, p and s
     * hand on the same pair in the same way.
     */
    public static int G(CharSequence charSequence, String str, int i, boolean flag, int mask, Object marker) {
        return p_2.G(charSequence, str, i, flag, mask, marker);
    }

    @NotNull
    public static String L(@NotNull String str, int i, char c) {
        return p_2.L(str, i, c);
    }

    @NotNull
    public static String P(@NotNull String str, @NotNull CharSequence charSequence) {
        return p_2.P(str, charSequence);
    }

    public static List T(CharSequence charSequence, String[] strs, boolean flag, int i, int mask, Object marker) {
        return p_2.T(charSequence, strs, flag, i, mask, marker);
    }

    /**
     * Forwards to g_2, and an IOException from writing to the Appendable reaches the caller.
     */
    public static void a(@NotNull Appendable appendable, Object element, Function1 transform) throws IOException {
        g_2.a(appendable, element, transform);
    }

    public static String b0(String str, char c, String other, int mask, Object marker) {
        return p_2.b0(str, c, other, mask, marker);
    }

    public static String c0(String str, String other, String fallback, int mask, Object marker) {
        return p_2.c0(str, other, fallback, mask, marker);
    }

    @NotNull
    public static String d0(@NotNull String str, char c, @NotNull String other) {
        return p_2.d0(str, c, other);
    }

    /**
     * The only method here that forwards to h_2.
     */
    @NotNull
    public static String e(@NotNull String str) {
        return h_2.e(str);
    }

    public static String e0(String str, char c, String other, int mask, Object marker) {
        return p_2.e0(str, c, other, mask, marker);
    }

    /**
     * f and h both forward to n_2 and return boxed Integer and Long values.
     */
    public static Integer f(@NotNull String str) {
        return n_2.f(str);
    }

    public static Long h(@NotNull String str) {
        return n_2.h(str);
    }

    public static String h0(String str, char c, String other, int mask, Object marker) {
        return p_2.h0(str, c, other, mask, marker);
    }

    public static String i0(String str, String other, String fallback, int mask, Object marker) {
        return p_2.i0(str, other, fallback, mask, marker);
    }

    /**
     * j, k, n and p forward to o_2; all the other methods except a, e, f and h go to p_2.
     */
    public static boolean j(String str, String other, boolean flag) {
        return o_2.j(str, other, flag);
    }

    @NotNull
    public static CharSequence j0(@NotNull CharSequence charSequence) {
        return p_2.j0(charSequence);
    }

    public static boolean k(@NotNull CharSequence charSequence) {
        return o_2.k(charSequence);
    }

    public static String n(String str, String other, String replacement, boolean flag, int mask, Object marker) {
        return o_2.n(str, other, replacement, flag, mask, marker);
    }

    public static boolean p(String str, String other, boolean flag, int mask, Object marker) {
        return o_2.p(str, other, flag, mask, marker);
    }

    public static boolean r(@NotNull CharSequence charSequence, @NotNull CharSequence other, boolean flag) {
        return p_2.r(charSequence, other, flag);
    }

    public static boolean s(CharSequence charSequence, CharSequence other, boolean flag, int mask, Object marker) {
        return p_2.s(charSequence, other, flag, mask, marker);
    }
}

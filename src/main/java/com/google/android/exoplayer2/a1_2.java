/*
 * Bundles a j_2.a_2 value, four longs and four flags into one record whose constructor checks how
 * the flags may combine. Changes to c or b go through a(long) or b(long), and equals and hashCode
 * cover all nine fields, so two records built from the same values match.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.n0_2;

/** Immutable value holder; a(long) and b(long) return a copy with one position changed. */
final class a1_2 {
    public final com.google.android.exoplayer2.source.j_2.a_2 a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final boolean f;
    public final boolean g;
    public final boolean h;
    public final boolean i;

    a1_2(com.google.android.exoplayer2.source.j_2.a_2 a, long b, long c, long d, long e, boolean f, boolean g, boolean h, boolean i) {
        // Each of the three checks receives true only for an allowed flag mix: i or h may be set
        // only together with g, and f only when g, h and i are all false; for example, f=true with
        // h=true gives false on the third check.
        com.google.android.exoplayer2.util.a_2.a(!i || g);
        com.google.android.exoplayer2.util.a_2.a(!h || g);
        com.google.android.exoplayer2.util.a_2.a(!f || !g && !h && !i);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    public a1_2 a(long c) {
        // When the value is unchanged, the same instance comes back rather than just an equal one,
        // and nothing is allocated.
        return c == this.c ? this : new a1_2(this.a, this.b, c, this.d, this.e, this.f, this.g, this.h, this.i);
    }

    public a1_2 b(long b) {
        return b == this.b ? this : new a1_2(this.a, b, this.c, this.d, this.e, this.f, this.g, this.h, this.i);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            a1_2 other = (a1_2) o;
            return this.b == other.b && this.c == other.c && this.d == other.d && this.e == other.e && this.f == other.f && this.g == other.g && this.h == other.h && this.i == other.i && n0_2.c(this.a, other.a);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Each long is cast to int, which keeps only its low 32 bits, so b=0x100000005 and b=5 add
        // the same term; equal records still hash equally.
        result = 31 * result + this.a.hashCode();
        result = 31 * result + (int) this.b;
        result = 31 * result + (int) this.c;
        result = 31 * result + (int) this.d;
        result = 31 * result + (int) this.e;
        result = 31 * result + (this.f ? 1 : 0);
        result = 31 * result + (this.g ? 1 : 0);
        result = 31 * result + (this.h ? 1 : 0);
        result = 31 * result + (this.i ? 1 : 0);
        return result;
    }
}

/*
 * Presents the child timelines reached through the abstract methods as one timeline by translating
 * indices and uids between child and combined numbering. Navigation first asks the child that
 * holds the window, then steps across children with B and C in natural or shuffle order, skipping
 * children whose q() holds. Lookups find the child, delegate to it, then add the child's first
 * window or period index and wrap uids in Pairs via y.
 */
package com.google.android.exoplayer2;

import android.util.Pair;

/**
 * Timeline made of child timelines placed one after another. Uids are pairs of the child's uid
 * and the uid inside that child.
 */
public abstract class a_2 extends y1_2 {
    private final v3.p_2 c;
    /**
     * Set from isAtomic; every navigation method then ignores shuffling, and e and l treat repeat
     * mode 1 as 2, so any wrap happens across all children rather than inside one child.
     */
    private final boolean d;
    /**
     * Used as the child count: with 0, a and c return -1 at once, and B stops after index b - 1.
     */
    private final int b;

    public a_2(boolean isAtomic, v3.p_2 shuffleOrder) {
        this.d = isAtomic;
        this.c = shuffleOrder;
        this.b = shuffleOrder.a();
    }

    public static Object w(Object periodUid) {
        return ((Pair)periodUid).first;
    }

    public static Object v(Object periodUid) {
        return ((Pair)periodUid).second;
    }

    public static Object y(Object timelineUid, Object periodUid) {
        return Pair.create(timelineUid, periodUid);
    }

    @Override
    public int c(boolean shuffleModeEnabled) {
        if (this.b == 0) {
            return -1;
        } else {
            if (this.d) {
                shuffleModeEnabled = false;
            }

            // Starts from the last child in the active order and walks backwards past children
            // whose q() holds; if every child is skipped, the result is -1.
            int lastChildIndex = shuffleModeEnabled ? this.c.g() : this.b - 1;

            while (this.D(lastChildIndex).q()) {
                lastChildIndex = this.C(lastChildIndex, shuffleModeEnabled);
                if (lastChildIndex == -1) {
                    return -1;
                }
            }

            // Adds the child's first window index: a last child starting at window 5 whose own c
            // returns 2 gives 7.
            return this.A(lastChildIndex) + this.D(lastChildIndex).c(shuffleModeEnabled);
        }
    }

    @Override
    public int a(boolean shuffleModeEnabled) {
        if (this.b == 0) {
            return -1;
        } else {
            if (this.d) {
                shuffleModeEnabled = false;
            }

            int firstChildIndex = shuffleModeEnabled ? this.c.e() : 0;

            while (this.D(firstChildIndex).q()) {
                firstChildIndex = this.B(firstChildIndex, shuffleModeEnabled);
                if (firstChildIndex == -1) {
                    return -1;
                }
            }

            return this.A(firstChildIndex) + this.D(firstChildIndex).a(shuffleModeEnabled);
        }
    }

    @Override
    public int e(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (this.d) {
            repeatMode = repeatMode == 1 ? 2 : repeatMode;
            shuffleModeEnabled = false;
        }

        int childIndex = this.u(windowIndex);
        int firstWindowIndexInChild = this.A(childIndex);
        // Mode 2 reaches the child as 0, so the child never wraps by itself; wrapping is decided
        // below once the last child is passed.
        int nextWindowIndexInChild = this.D(childIndex).e(windowIndex - firstWindowIndexInChild, repeatMode != 2 ? repeatMode : 0, shuffleModeEnabled);
        if (nextWindowIndexInChild != -1) {
            // The child's answer counts from its own start: a child starting at 3 that returns 1
            // gives window 4.
            return firstWindowIndexInChild + nextWindowIndexInChild;
        } else {
            int nextChildIndex;
            // The loop body is empty because the update clause does the stepping past children
            // whose q() holds.
            for(nextChildIndex = this.B(childIndex, shuffleModeEnabled); nextChildIndex != -1 && this.D(nextChildIndex).q(); nextChildIndex = this.B(nextChildIndex, shuffleModeEnabled)) {
            }

            if (nextChildIndex != -1) {
                return this.A(nextChildIndex) + this.D(nextChildIndex).a(shuffleModeEnabled);
            } else {
                // Past the last child, mode 2 wraps to the first window of the whole timeline; any
                // other mode ends with -1.
                return repeatMode == 2 ? this.a(shuffleModeEnabled) : -1;
            }
        }
    }

    @Override
    public int l(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (this.d) {
            repeatMode = repeatMode == 1 ? 2 : repeatMode;
            shuffleModeEnabled = false;
        }

        int childIndex = this.u(windowIndex);
        int firstWindowIndexInChild = this.A(childIndex);
        // Same mapping as in e, but stepping backwards and landing on the previous child's last
        // window.
        int previousWindowIndexInChild = this.D(childIndex).l(windowIndex - firstWindowIndexInChild, repeatMode != 2 ? repeatMode : 0, shuffleModeEnabled);
        if (previousWindowIndexInChild != -1) {
            return firstWindowIndexInChild + previousWindowIndexInChild;
        } else {
            int previousChildIndex;
            for(previousChildIndex = this.C(childIndex, shuffleModeEnabled); previousChildIndex != -1 && this.D(previousChildIndex).q(); previousChildIndex = this.C(previousChildIndex, shuffleModeEnabled)) {
            }

            if (previousChildIndex != -1) {
                return this.A(previousChildIndex) + this.D(previousChildIndex).c(shuffleModeEnabled);
            } else {
                return repeatMode == 2 ? this.c(shuffleModeEnabled) : -1;
            }
        }
    }

    @Override
    public final y1_2.c_2 o(int windowIndex, y1_2.c_2 window, long defaultPositionMs) {
        int childIndex = this.u(windowIndex);
        int firstWindowIndexInChild = this.A(childIndex);
        int firstPeriodIndexInChild = this.z(childIndex);
        this.D(childIndex).o(windowIndex - firstWindowIndexInChild, window, defaultPositionMs);
        Object periodUid = this.x(childIndex);
        // A window uid equal to c_2.r becomes the bare child uid; any other uid becomes a Pair of
        // child uid and child window uid, so uids from different children stay apart.
        window.a = !y1_2.c_2.r.equals(window.a) ? y(periodUid, window.a) : periodUid;
        // Both fields are offset by the child's first period index, moving them from the child's
        // numbering into this timeline's.
        window.o += firstPeriodIndexInChild;
        window.p += firstPeriodIndexInChild;
        return window;
    }

    @Override
    public final y1_2.b_2 g(int periodIndex, y1_2.b_2 period, boolean setIds) {
        int childIndex = this.t(periodIndex);
        int firstWindowIndexInChild = this.A(childIndex);
        int firstPeriodIndexInChild = this.z(childIndex);
        this.D(childIndex).g(periodIndex - firstPeriodIndexInChild, period, setIds);
        // The child wrote its own window index into c; adding A(childIndex) turns it into a
        // combined index.
        period.c += firstWindowIndexInChild;
        if (setIds) {
            period.b = y(this.x(childIndex), com.google.android.exoplayer2.util.a_2.e(period.b));
        }

        return period;
    }

    @Override
    public final int b(Object periodUid) {
        // A uid not built by y cannot belong here, so non-Pair input returns -1 instead of failing
        // the cast in w.
        if (!(periodUid instanceof Pair)) {
            return -1;
        } else {
            Object timelineUid = w(periodUid);
            Object periodUidInTimeline = v(periodUid);
            int childIndex = this.s(timelineUid);
            if (childIndex == -1) {
                return -1;
            } else {
                int periodIndexInChild = this.D(childIndex).b(periodUidInTimeline);
                // A child whose periods start at 4 that finds the uid at local index 2 gives 6; a
                // miss inside the child stays -1.
                return periodIndexInChild == -1 ? -1 : this.z(childIndex) + periodIndexInChild;
            }
        }
    }

    @Override
    public final y1_2.b_2 h(Object periodUid, y1_2.b_2 period) {
        // Unlike b, nothing is checked here: a uid that is not a Pair makes the cast in w throw
        // ClassCastException.
        Object timelineUid = w(periodUid);
        Object periodUidInTimeline = v(periodUid);
        int childIndex = this.s(timelineUid);
        int firstWindowIndexInChild = this.A(childIndex);
        this.D(childIndex).h(periodUidInTimeline, period);
        period.c += firstWindowIndexInChild;
        // The period keeps the combined uid passed in, replacing the child-local one the child
        // wrote.
        period.b = periodUid;
        return period;
    }

    @Override
    public final Object m(int periodIndex) {
        int childIndex = this.t(periodIndex);
        int firstPeriodIndexInChild = this.z(childIndex);
        Object periodUidInTimeline = this.D(childIndex).m(periodIndex - firstPeriodIndexInChild);
        return y(this.x(childIndex), periodUidInTimeline);
    }

    /** Child index that holds the given window index. */
    protected abstract int u(int windowIndex);

    /** Child index that holds the given period index. */
    protected abstract int t(int periodIndex);

    /** Child index for a child uid, or -1. */
    protected abstract int s(Object childUid);

    /** Timeline of the given child. */
    protected abstract y1_2 D(int childIndex);

    /** First period index of the given child. */
    protected abstract int z(int childIndex);

    /** First window index of the given child. */
    protected abstract int A(int childIndex);

    /** Uid of the given child. */
    protected abstract Object x(int childIndex);

    private int B(int childIndex, boolean shuffleModeEnabled) {
        // Without shuffling, the next child is childIndex + 1, or -1 after the last child; with
        // shuffling, c decides.
        return shuffleModeEnabled ? this.c.c(childIndex) : (childIndex < this.b - 1 ? childIndex + 1 : -1);
    }

    private int C(int childIndex, boolean shuffleModeEnabled) {
        // Backward counterpart of B: childIndex - 1, -1 before child 0, or the shuffle order's
        // answer.
        return shuffleModeEnabled ? this.c.f(childIndex) : (childIndex > 0 ? childIndex - 1 : -1);
    }
}

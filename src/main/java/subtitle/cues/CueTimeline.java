/*
 * Subtitle cue provider over a fixed list of timed cues. The constructor records each cue's start
 * and end times in cue order, plus a sorted copy. The sorted copy answers the event-time queries,
 * and getCues scans the cue-ordered times for a given moment. Cues whose e field is
 * -Float.MAX_VALUE are collected apart and rebuilt with position-based arguments.
 */
package subtitle.cues;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import subtitle.CueProvider;

final class CueTimeline implements CueProvider {

  private final List<TimedCue> cues;
  // Start and end time of each cue, two entries per cue.
  private final long[] interleavedTimes;
  /**
   * Holds duplicates and has twice as many entries as there are cues; for example, cues [0,5) and
   * [3,8) give 0, 3, 5, 8.
   */
  private final long[] sortedTimes;

  public CueTimeline(List<TimedCue> cues) {
    // The list is copied, so later changes to the caller's list do not affect lookups; times are
    // read from the same cues at construction.
    this.cues = Collections.unmodifiableList(new ArrayList<>(cues));

    interleavedTimes = new long[cues.size() * 2];

    for (int i = 0; i < cues.size(); i++) {
      TimedCue cue = cues.get(i);
      int startTimeIndex = i * 2;
      interleavedTimes[startTimeIndex] = cue.startTime;
      interleavedTimes[startTimeIndex + 1] = cue.endTime;
    }

    sortedTimes = Arrays.copyOf(interleavedTimes, interleavedTimes.length);
    Arrays.sort(sortedTimes);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    int index = Util.e(sortedTimes, timeUs, false, false);
    // An index at or beyond the array length is reported as -1.
    return (index < sortedTimes.length) ? index : -1;
  }

  @Override
  public long getEventTime(int index) {
    // index must lie between 0 and getEventTimeCount() - 1.
    Assertions.a(index >= 0);
    Assertions.a(index < sortedTimes.length);
    return sortedTimes[index];
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    List<Cue> list = new ArrayList<>();
    List<TimedCue> choreographerCues = new ArrayList<>();

    for (int i = 0; i < cues.size(); i++) {
      // The end is exclusive, so a cue spanning 1000 to 2000 is active at 1000 but not at 2000.
      if (interleavedTimes[i * 2] <= timeUs && timeUs < interleavedTimes[(i * 2) + 1]) {
        TimedCue cue = cues.get(i);

        if (cue.cue.e == -3.4028235E38F) {
          choreographerCues.add(cue);
        } else {
          // Cues with their own e value keep input order and come before the rebuilt ones.
          list.add(cue.cue);
        }
      }
    }

    // Collections.sort is stable, so cues with equal start times keep their input order.
    Collections.sort(choreographerCues, (first, second) -> compareByStart(first, second));

    // Cues without a line of their own are placed on consecutive lines from the bottom.
    for (int i = 0; i < choreographerCues.size(); i++) {
      TimedCue cue = choreographerCues.get(i);
      list.add(
              cue.cue
                      .a()
                      .h(-1 - i, 1)
                      .a());
    }

    return list;
  }

  private static int compareByStart(TimedCue first, TimedCue second) {
    return Long.compare(first.startTime, second.startTime);
  }

  @Override
  public int getEventTimeCount() {
    return sortedTimes.length;
  }
}

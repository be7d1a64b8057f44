package com.telmezo.recording.audio.mpegtool;

import java.util.ArrayList;
import java.util.List;

/**
 * Data utilities for working with byte ranges
 */
public abstract class ByteRangeUtil {

    /**
     * Optimize a ranges list by merging contiguous ranges
     * @param byteRanges A list of byte ranges
     * @param maxRangeSize Max byte range size
     */
    public static List<ByteRange> optimize(List<ByteRange> byteRanges, int maxRangeSize) {
        List<ByteRange> ranges = new ArrayList<ByteRange>();

        for(ByteRange range : byteRanges) {
            ByteRange previousRange = ranges.size() > 0 ? ranges.get(ranges.size() - 1) : null;

            // Check if the current range can be merged with the previous one
            if(previousRange != null) {
                // Only the last kept range can absorb the current one, so input must be ordered by
                // start for contiguous ranges to merge. Example: (0,100) then (100,50) become
                // (0,150) when maxRangeSize is at least 150. A range already over the cap is kept
                // whole, never split.
                if(previousRange.getStart() + previousRange.getLength() == range.getStart() && previousRange.getLength() + range.getLength() <= maxRangeSize) {
                    ranges.remove(previousRange);
                    ranges.add(new ByteRange(previousRange.getStart(), previousRange.getLength() + range.getLength()));
                    continue;
                }
            }

            // Otherwise just add the current range in the list
            ranges.add(range);
        }

        return ranges;
    }

}

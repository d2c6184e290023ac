package gg.ralridor.originrewards.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility to parse slot ranges like:
 *  - "19-21,37-39"
 *  - "10,12,14,16,45-47"
 *  - "1-5" (inclusive)
 *
 * Returns a flat List<Integer> (may contain duplicates if user overlaps ranges).
 */
public final class Slots {

    private Slots() {}

    /** Parse a string of slots/ranges into a list of ints. Whitespace is ignored. */
    public static List<Integer> parse(String raw) {
        if (raw == null) return List.of();
        final String s = raw.trim();
        // Empty input returns an immutable list, while parsed input returns a mutable ArrayList.
        if (s.isEmpty()) return List.of();

        List<Integer> out = new ArrayList<>();
        // Split by comma
        String[] parts = s.split(",");
        for (String part : parts) {
            String p = part.trim();
            if (p.isEmpty()) continue;

            // Any dash means a range, so "-5" gives "" and "5" and is dropped. "1-2-3" fails on
            // "2-3" and is skipped.
            if (p.contains("-")) {
                // Range like 10-20
                String[] lr = p.split("-", 2);
                Integer l = toInt(lr[0].trim());
                Integer r = toInt(lr[1].trim());
                if (l == null || r == null) continue;

                // Reversed bounds are swapped, so "21-19" yields 19, 20, 21.
                int from = Math.min(l, r);
                int to   = Math.max(l, r);
                for (int i = from; i <= to; i++) {
                    out.add(i);
                }
            } else {
                // Single
                Integer v = toInt(p);
                // Entries that are not integers are dropped silently.
                if (v != null) out.add(v);
            }
        }
        return out;
    }

    private static Integer toInt(String s) {
        try { return Integer.parseInt(s); }
        catch (Exception ignored) { return null; }
    }
}

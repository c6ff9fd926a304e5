/*
 * Checks a three-way merge: it diffs base against our changed version and against their version,
 * replays both sets of edits onto base, and compares the result with the submitted merged content.
 * detectConflicts drives this; factorizeDiffs splits each change into an insertion and a deletion,
 * transformToPatch turns the diffs into patches, threeWayMerge applies them in base order, and
 * mergePatches reconciles patches at the same position. The raw lists serve only to print patch
 * text, while all comparisons use the other lists.
 */
package com.welvitro.diffs;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Merger<T> {
    private static final Log LOG = LogFactory.getLog(Merger.class);
    private final IDifferencer<T> differ;
    private final List<T> base;
    private final List<T> changed;
    private final List<T> theirs;
    private final List<T> merged;
    private final List<T> rawBase;
    private final List<T> rawChanged;
    private final List<T> rawTheirs;
    private final List<T> rawMerged;

    public Merger(IDifferencer<T> differencer,
                  T[] base, T[] changed, T[] theirs, T[] merged,
                  T[] rawBase, T[] rawChanged, T[] rawTheirs, T[] rawMerged) {
        this.differ = differencer;
        this.base = Lists.newArrayList(base);
        this.changed = Lists.newArrayList(changed);
        this.theirs = Lists.newArrayList(theirs);
        this.merged = Lists.newArrayList(merged);
        // Each raw list falls back to its compared list when no raw array is given, so printing
        // works either way.
        this.rawBase = rawBase != null ? Lists.newArrayList(rawBase) : this.base;
        this.rawChanged = rawChanged != null ? Lists.newArrayList(rawChanged) : this.changed;
        this.rawTheirs = rawTheirs != null ? Lists.newArrayList(rawTheirs) : this.theirs;
        this.rawMerged = rawMerged != null ? Lists.newArrayList(rawMerged) : this.merged;
    }

    /**
     * Carries the patches involved so the message lists their printed diffs after the reason.
     */
    private static class MergeException extends Exception {
        private final String message;
        private final Patch<?>[] patches;

        public MergeException(String message, Patch<?>... patches) {
            this.message = message;
            this.patches = patches;
        }

        public String getMessage() {
            StringBuilder sb = new StringBuilder(message);
            sb.append("\n");
            for (Patch<?> p: patches)
                sb.append(p.representation);
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * An edit to base: ADD inserts patch before base index start; DELETE removes patch, which must
     * equal the base lines from start on.
     */
    private static class Patch<T> {
        enum Type {
            DELETE,
            ADD,
        }

        private final int start;
        private final List<T> patch;
        private final Type type;
        private final String representation;

        public Patch(Type type, int start, List<T> patch, String representation) {
            this.start = start;
            this.patch = patch;
            this.type = type;
            this.representation = representation;
        }
    }

    /**
     * Returns null when the replayed merge matches merged exactly; otherwise a message listing
     * each remaining difference, or the merge failure's message.
     */
    public String detectConflicts() {
        LinkedHashMap<Diff, Diff> reviewChanges = factorizeDiffs(differ.computeDifferences(base, changed));
        LinkedHashMap<Diff, Diff> theirChanges = factorizeDiffs(differ.computeDifferences(base, theirs));

        String conflict = null;
        try {
            List<T> content = threeWayMerge(reviewChanges, theirChanges,
                                            base, changed, theirs,
                                            rawBase, rawChanged, rawTheirs);
            Diff[] diffs = differ.computeDifferences(content, merged);
            if (diffs != null && diffs.length > 0) {
                conflict = "Submitted content doesn't match expected content after merge. Differences:\n";
                for (Diff d : diffs) {
                    // Each difference is printed with the replayed content as the old side and the
                    // raw merged lines as the new side.
                    conflict += calculatePatch(d, content, rawMerged) + "\n";
                }
            }
        }
        catch (MergeException e) {
            conflict = e.getMessage();
        }

        if (LOG.isDebugEnabled() && conflict != null) {
            LOG.debug(conflict);
        }
        return conflict;
    }

    /**
     * Returns a lazy view over the keys in map order, so patches come out in the order the
     * differencer produced them. The representation always shows the original, unsplit diff stored
     * as the value.
     */
    private static <T> Iterable<Patch<T>> transformToPatch(final String label,
                                                           final LinkedHashMap<Diff, Diff> factorizedDiffs,
                                                           final List<T> base, final List<T> changed,
                                                           final List<T> rawBase, final List<T> rawChanged) {
        return Collections2.transform(factorizedDiffs.keySet(), new Function<Diff, Patch<T>>() {
            public Patch<T> apply(Diff d) {
                if (d.isInsertion()) {
                    return new Patch<T>(Patch.Type.ADD, d.prevStartIdx,
                                        changed.subList(d.currStartIdx, d.currStartIdx + d.currCount),
                                        label + " changes:\n" + calculatePatch(factorizedDiffs.get(d), rawBase, rawChanged));
                }
                else {
                    return new Patch<T>(Patch.Type.DELETE, d.prevStartIdx,
                                        base.subList(d.prevStartIdx, d.prevStartIdx + d.prevCount),
                                        label + " changes:\n" + calculatePatch(factorizedDiffs.get(d), rawBase, rawChanged));
                }
            }
        });
    }

    /**
     * Iterators.mergeSorted needs each side already in ascending start order to yield one ordered
     * stream. Worked case: base [A,B,C], ours deletes B at 1, theirs inserts X at 1; the group at
     * 1 copies [A], adds X, checks and skips B, then copies [C], giving [A,X,C].
     */
    private static <T> List<T> threeWayMerge(LinkedHashMap<Diff, Diff> ourDiffs,
                                             LinkedHashMap<Diff, Diff> theirDiffs,
                                             List<T> base, List<T> ours, List<T> theirs,
                                             List<T> rawBase, List<T> rawOurs, List<T> rawTheirs)
            throws MergeException {
        List<Iterator<Patch<T>>> patches = Lists.newArrayList();
        patches.add(transformToPatch("our", ourDiffs, base, ours, rawBase, rawOurs).iterator());
        patches.add(transformToPatch("their", theirDiffs, base, theirs, rawBase, rawTheirs).iterator());
        Iterator<Patch<T>> sortedPatches = Iterators.mergeSorted(patches, new Comparator<Patch<T>>() {
            @Override
            public int compare(Patch<T> o1, Patch<T> o2) {
                return o1.start - o2.start;
            }
        });

        // With no edits on either side the base list itself is returned.
        if (!sortedPatches.hasNext()) {
            return base;
        }
        else {
            int cursor = 0;
            Patch<T> p = sortedPatches.next();
            List<Patch<T>> current = Lists.newArrayList();
            current.add(p);

            List<T> content = Lists.newArrayList();
            // cursor is the next base index not yet copied or deleted; current holds the patches
            // sharing one start.
            while(current.size() != 0) {
                p = sortedPatches.hasNext() ? sortedPatches.next() : null;
                if (p != null && current.get(0).start == p.start) {
                    current.add(p);
                    continue;
                }
                // apply the collected patches once the next one starts later or none is left
                if (p == null || p.start > current.get(0).start) {
                    // Base lines between the cursor and the group's start are unchanged and copied
                    // first.
                    content.addAll(base.subList(cursor, current.get(0).start));
                    Collection<Patch<T>> adds = Collections2.filter(current, new Predicate<Patch<T>>() {
                        @Override
                        public boolean apply(Patch<T> patch) {
                            return patch.type == Patch.Type.ADD;
                        }
                    });
                    // Insertions are written before the deletion at the same start, so they land
                    // ahead of the removed lines.
                    if (adds.size() > 0) {
                        Patch<T> addPatch = mergePatches(adds);
                        content.addAll(addPatch.patch);
                        cursor = addPatch.start;
                    }
                    Collection<Patch<T>> dels = Collections2.filter(current, new Predicate<Patch<T>>() {
                        @Override
                        public boolean apply(Patch<T> patch) {
                            return patch.type == Patch.Type.DELETE;
                        }
                    });
                    if (dels.size() > 0) {
                        Patch<T> del = mergePatches(dels);
                        // A deletion running into the next patch's start overlaps another edit and
                        // is a conflict.
                        if (p != null && del.start + del.patch.size() > p.start)
                            throw new MergeException("Conflict while merging changes", del, p);
                        if (base.size() - cursor < del.patch.size())
                            throw new MergeException("Failed to merge patch", del);
                        List<T> toRemove = base.subList(del.start, del.start + del.patch.size());
                        // The removed lines must match base exactly at that position, or the patch
                        // does not fit.
                        if (!toRemove.equals(del.patch))
                            throw new MergeException("Content to delete not found", del);
                        cursor = del.start + del.patch.size();
                    }

                    // A new group starts from the patch that ended this one; after the last group
                    // the remaining base tail is copied.
                    current = Lists.newArrayList();
                    if (p != null)
                        current.add(p);
                    else {
                        content.addAll(base.subList(cursor, base.size()));
                    }
                }
            }

            return  content;
        }
    }

    /**
     * Keeps the patch whose lines contain the other's, so identical edits from both sides collapse
     * into one; if neither contains the other it is a conflict. Returns null for an empty
     * collection, which callers avoid by checking size first.
     */
    private static <T> Patch<T> mergePatches(Collection<Patch<T>> patches) throws MergeException {
        Patch<T> merged = null;
        for (Patch<T> p : patches) {
            if (merged == null) {
                merged = p;
                continue;
            }
            if (merged.start == p.start) {
                if (p.patch.containsAll(merged.patch)) {
                    merged = p;
                    continue;
                }
                if (merged.patch.containsAll(p.patch)) {
                    continue;
                }

                throw new MergeException("Conflict while merging changes", merged, p);
            }
        }
        return merged;
    }

    /**
     * A change with lines on both sides becomes an insertion keyed with no old lines and a
     * deletion keyed with no new lines, both mapped to the original for printing; e.g. (2,1,2,2)
     * gives (2,0,2,2) then (2,1,4,0).
     */
    private static LinkedHashMap<Diff, Diff> factorizeDiffs(Diff[] diffs) {
        LinkedHashMap<Diff, Diff> factorized = new LinkedHashMap<Diff, Diff>();
        for (Diff d : diffs) {
            if (d.currCount > 0 && d.prevCount > 0) {
                factorized.put(new Diff(d.prevStartIdx, 0, d.currStartIdx, d.currCount), d);
                factorized.put(new Diff(d.prevStartIdx, d.prevCount, d.currStartIdx + d.currCount, 0), d);
            }
            else
                factorized.put(d, d);
        }
        return factorized;
    }

    /**
     * Prints the diff, then its new lines from curr prefixed "+", then its old lines from prev
     * prefixed "-".
     */
    private static <T> String calculatePatch(Diff d, List<T> prev, List<T> curr) {
        StringBuilder sb = new StringBuilder();
        sb.append(d).append('\n');
        for (int i = 0; i < d.currCount; ++i) {
            sb.append('+').append(curr.get(d.currStartIdx + i)).append('\n');
        }
        for (int i = 0; i < d.prevCount; ++i) {
            sb.append('-').append(prev.get(d.prevStartIdx + i)).append('\n');
        }
        return sb.toString();
    }
}

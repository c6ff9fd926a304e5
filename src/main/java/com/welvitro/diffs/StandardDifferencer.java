/*
 * Computes list differences with Eclipse's RangeDifferencer, comparing elements by equals. Each
 * RangeDifference's left side becomes the previous range and its right side the current range, as
 * start and length.
 */
package com.welvitro.diffs;

import java.util.List;

import org.eclipse.compare.rangedifferencer.IRangeComparator;
import org.eclipse.compare.rangedifferencer.RangeDifference;
import org.eclipse.compare.rangedifferencer.RangeDifferencer;

public class StandardDifferencer<T> implements IDifferencer<T>
{
	@Override
	public Diff[] computeDifferences(List<T> previous, List<T> current)
	{
		// nothing to compare when both lists are empty
		if (previous.size() == 0 && current.size() == 0)
		{
			return new Diff[0];
		}

		RangeDifference[] differences = RangeDifferencer.findDifferences(new ListComparator<T>(previous), new ListComparator<T>(current));

		Diff[] diffs = new Diff[differences.length];

		for (int i = 0; i < differences.length; i++)
		{
			diffs[i] = new Diff(differences[i].leftStart(), differences[i].leftLength(), differences[i].rightStart(), differences[i].rightLength());
		}

		return diffs;
	}

	/**
	 * Presents a list to RangeDifferencer as ranges of one element each; rangesEqual assumes the
	 * other comparator is also a ListComparator.
	 */
	private static class ListComparator<T> implements IRangeComparator
	{
		private final List<T> list;

		ListComparator(List<T> list)
		{
			this.list = list;
		}

		public int getRangeCount()
		{
			return list.size();
		}

		public boolean rangesEqual(int thisIndex, IRangeComparator other, int otherIndex)
		{
			return list.get(thisIndex).equals(((ListComparator<?>) other).list.get(otherIndex));
		}

		/**
		 * Returning false asks the differencer not to skip the comparison for any length.
		 */
		public boolean skipRangeComparison(int length, int maxLength, IRangeComparator other)
		{
			return false;
		}
	}
}

/*
 * Contract for computing the differences that turn one list of elements into another.
 */
package com.welvitro.diffs;

import java.util.List;

public interface IDifferencer<T>
{
	public Diff[] computeDifferences(List<T> previous, List<T> current);
}

package com.welvitro.diffs;

/**
 * One difference between two lists: prevCount elements from prevStartIdx in the previous list
 * stand where currCount elements from currStartIdx stand in the current one. Indexes are 0-based.
 */
public class Diff
{
	public int prevStartIdx;
	public int prevCount;
	public int currStartIdx;
	public int currCount;

	public Diff(int prevStartIdx, int prevCount, int currStartIdx, int currCount)
	{
		this.prevStartIdx = prevStartIdx;
		this.prevCount = prevCount;
		this.currStartIdx = currStartIdx;
		this.currCount = currCount;
	}

	public boolean isInsertion()
	{
		return prevCount == 0 && currCount > 0;
	}

	public boolean isDeletion()
	{
		return prevCount > 0 && currCount == 0;
	}

	public boolean isModification()
	{
		return prevCount > 0 && currCount > 0;
	}

	public String toString()
	{
		return "(" + prevStartIdx + "," + prevCount + "," + currStartIdx + "," + currCount + ")";
	}
}

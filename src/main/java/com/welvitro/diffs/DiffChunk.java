package com.welvitro.diffs;

/**
 * A run of lines of a diff between two files. Line numbers are 1-based; an empty side's number is
 * the line where its lines would stand. Each line keeps its own terminator.
 */
public class DiffChunk
{
	public String prevFileName;
	public String nextFileName;
	public int prevLineNumber;
	public int prevLineCount;
	public int nextLineNumber;
	public int nextLineCount;
	public String[] prevLines;
	public String[] nextLines;

	/**
	 * A copy chunk holds unchanged lines, the same on both sides.
	 */
	private boolean copy;

	public DiffChunk(boolean copy)
	{
		this.copy = copy;
	}

	public boolean isCopy()
	{
		return copy;
	}
}

/*
 * Reads a file rebuilt from diff chunks using their previous side: the chunk's previous line
 * number, count and lines. It keeps deletions and skips insertions, the reverse of
 * ReconstructedNextFileReader.
 */
package com.welvitro.diffs;

import com.welvitro.streams.ITypedInputStream;

public class ReconstructedPrevFileReader extends AbstractReconstructedFileReader
{
	public ReconstructedPrevFileReader(ITypedInputStream<DiffChunk> chunkReader, String unknownContentLine)
	{
		super(chunkReader, unknownContentLine);
	}

	protected int getLineNumber(DiffChunk chunk)
	{
		return chunk.prevLineNumber;
	}

	protected int getLineCount(DiffChunk chunk)
	{
		return chunk.prevLineCount;
	}

	protected String getLine(DiffChunk chunk, int idx)
	{
		return chunk.prevLines[idx];
	}

	@Override
	protected boolean skipDeletions()
	{
		return false;
	}

	@Override
	protected boolean skipInsertions()
	{
		return true;
	}
}

/*
 * Reads a file rebuilt from diff chunks using their next side: the chunk's next line number, count
 * and lines. It skips deletions and keeps insertions, the reverse of ReconstructedPrevFileReader.
 */
package com.welvitro.diffs;

import com.welvitro.streams.ITypedInputStream;

public class ReconstructedNextFileReader extends AbstractReconstructedFileReader
{
	public ReconstructedNextFileReader(ITypedInputStream<DiffChunk> chunkReader, String unknownContentLine)
	{
		super(chunkReader, unknownContentLine);
	}

	protected int getLineNumber(DiffChunk chunk)
	{
		return chunk.nextLineNumber;
	}

	protected int getLineCount(DiffChunk chunk)
	{
		return chunk.nextLineCount;
	}

	protected String getLine(DiffChunk chunk, int idx)
	{
		return chunk.nextLines[idx];
	}

	@Override
	protected boolean skipDeletions()
	{
		return true;
	}

	@Override
	protected boolean skipInsertions()
	{
		return false;
	}
}

/*
 * Yields one side of a diff as a stream of lines, reading chunks in order and numbering the output
 * lines from 1. Before a chunk's first line it pads with unknownContentLine until the count
 * reaches that line, so the gaps between chunks keep their place.
 */
package com.welvitro.diffs;

import com.welvitro.streams.ITypedInputStream;

import java.io.IOException;

/**
 * Rebuilds one side's file, line by line, from a stream of chunks. Lines that no chunk holds come
 * back as unknownContentLine.
 */
public abstract class AbstractReconstructedFileReader implements ITypedInputStream<String>
{
	private final ITypedInputStream<DiffChunk> chunkReader;
	private final String unknownContentLine;
	private DiffChunk chunk;
	private int chunkIdx;
	private int nextLineNumber = 1;

	public AbstractReconstructedFileReader(ITypedInputStream<DiffChunk> chunkReader, String unknownContentLine)
	{
		this.chunkReader = chunkReader;
		this.unknownContentLine = unknownContentLine;
	}

	public String read() throws IOException
	{
		while (chunk == null || chunkIdx >= getLineCount(chunk))
		{
			chunk = chunkReader.read();
			chunkIdx = 0;
			if (chunk == null)
				return null;
			// A non-copy chunk with lines on only one side is dropped when the subclass skips that
			// kind of change, and the loop then reads the next chunk.
			if (!chunk.isCopy() && (skipDeletions() && chunk.nextLineCount == 0 || skipInsertions() && chunk.prevLineCount == 0))
				chunk = null;
		}

		if (nextLineNumber < getLineNumber(chunk))
		{
			nextLineNumber++;
			return unknownContentLine;
		}

		nextLineNumber++;
		return getLine(chunk, chunkIdx++);
	}

	protected abstract int getLineNumber(DiffChunk chunk);

	protected abstract int getLineCount(DiffChunk chunk);

	protected abstract String getLine(DiffChunk chunk, int idx);

	protected abstract boolean skipDeletions();

	protected abstract boolean skipInsertions();
}

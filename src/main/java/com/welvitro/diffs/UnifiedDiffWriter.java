/*
 * Writes diff chunks from a stream as unified diff text until the stream returns null. A
 * "---"/"+++" file header is written before the first chunk and whenever either file name differs
 * from the previous chunk's, then each chunk gets an "@@" range header followed by its lines. Line
 * endings come from the system line separator unless setNewlineString replaces it.
 */
package com.welvitro.diffs;

import com.welvitro.streams.ITypedInputStream;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public class UnifiedDiffWriter
{
	private String nl = SystemUtils.LINE_SEPARATOR;
	
	public void setNewlineString(String nl)
	{
		this.nl = nl;
	}
	
	public void writeDiffs(ITypedInputStream<DiffChunk> reader, Writer writer) throws IOException, DiffParsingException
	{
		DiffChunk lastChunk = null;
		
		DiffChunk chunk;
		while ((chunk = reader.read()) != null)
		{
			if (needsPrintFileHeader(chunk, lastChunk))
			{
				writer.append("--- ").append(chunk.prevFileName).append('\t').append(nl);
				writer.append("+++ ").append(chunk.nextFileName).append('\t').append(nl);
			}
			
			writer.append("@@ -").append(getRange(chunk.prevLineNumber, chunk.prevLineCount));
			writer.append(" +").append(getRange(chunk.nextLineNumber, chunk.nextLineCount)).append(" @@").append(nl);
			
			// Copy chunks print their next-side lines as context with a space; other chunks print
			// every old line with "-" before every new line with "+".
			if (chunk.isCopy())
			{
				for (String line : chunk.nextLines)
					writeLine(writer, ' ', line);
			}
			else
			{
				for (String line : chunk.prevLines)
					writeLine(writer, '-', line);
					
				for (String line : chunk.nextLines)
					writeLine(writer, '+', line);
			}
			
			lastChunk = chunk;
		}
	}

	private boolean needsPrintFileHeader(DiffChunk chunk, DiffChunk lastChunk)
	{
		if (lastChunk == null)
			return true;
		// Null names count as empty, so two null names are equal.
		if (!StringUtils.defaultString(chunk.nextFileName).equals(StringUtils.defaultString(lastChunk.nextFileName)))
			return true;
		if (!StringUtils.defaultString(chunk.prevFileName).equals(StringUtils.defaultString(lastChunk.prevFileName)))
			return true;
		return false;
	}

	/**
	 * An empty range prints the line before it: (5,0) gives "4,0", (5,1) gives "5", (5,3) gives
	 * "5,3".
	 */
	private String getRange(int line, int n)
	{
		if (n <= 0)
		{
			return (line - 1) + ",0";
		}
		else
		{
			if (n == 1)
				return String.valueOf(line);
			else
				return line + "," + n;
		}
	}
	
	private void writeLine(Writer writer, char prefix, String line) throws IOException
	{
		writer.append(prefix).append(line);
		// A line without its own CR or LF terminator gets a newline and the no-newline marker
		// after it.
		if (!line.endsWith("\n") && !line.endsWith("\r"))
		{
			writer.append(nl).append("\\ No newline at end of file").append(nl);
		}
	}
}

/*
 * A diff-chunk stream that can check whether buffered text lines are in its format and name that
 * format.
 */
package com.welvitro.diffs;

import com.welvitro.streams.BufferedTypedInputStream;
import com.welvitro.streams.ITypedInputStream;

import java.io.IOException;

public interface IMultiFileDiffChunkReader extends ITypedInputStream<DiffChunk>
{
	public boolean isMyFormat(BufferedTypedInputStream<String> reader) throws IOException;
	
	public String getFormatName();
}

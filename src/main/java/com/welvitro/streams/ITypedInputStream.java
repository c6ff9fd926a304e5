package com.welvitro.streams;

import java.io.IOException;

public interface ITypedInputStream<T>
{
	/**
	 * Returns the next item, or null at the end.
	 */
	public T read() throws IOException;
}

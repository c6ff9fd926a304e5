package com.welvitro.streams;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Hands on the items of another stream in order, and lets a caller look ahead without consuming.
 */
public class BufferedTypedInputStream<T> implements ITypedInputStream<T>
{
	private final ITypedInputStream<T> input;
	private final LinkedList<T> buffer = new LinkedList<T>();

	public BufferedTypedInputStream(ITypedInputStream<T> input)
	{
		this.input = input;
	}

	public T read() throws IOException
	{
		return buffer.isEmpty() ? input.read() : buffer.removeFirst();
	}

	/**
	 * Returns the item i places ahead, 0 being the next one to read, or null past the end.
	 */
	public T peek(int i) throws IOException
	{
		while (buffer.size() <= i)
		{
			T item = input.read();
			if (item == null)
				return null;
			buffer.add(item);
		}
		return buffer.get(i);
	}
}

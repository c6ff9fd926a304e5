package com.welvitro.diffs;

import java.io.IOException;

/**
 * Thrown for malformed diff input.
 */
public class DiffParsingException extends IOException
{
	public DiffParsingException(String message)
	{
		super(message);
	}
}

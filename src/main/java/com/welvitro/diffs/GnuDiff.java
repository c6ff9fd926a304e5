/*
 * Parses a normal-format diff command such as "5a6", "5,7d4" or "5,7c8,9" into its command letter
 * and a line range in each of the previous and next files. parse picks the first pattern in
 * GNU_COMMAND_PATTERNS that matches the whole string and hands its index to the constructor, which
 * reads the capture groups that pattern lays out; removeGnuCommandFromLine instead cuts a command
 * off the end of a line.
 */
package com.welvitro.diffs;

import com.welvitro.util.NumberUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class GnuDiff
{
	char commandType;
	/**
	 * Ranges are half-open: end is one past the last line, so start equals end for an empty range.
	 */
	int prevLineStart;
	int prevLineEnd;
	int nextLineStart;
	int nextLineEnd;
	
	private GnuDiff(int commandFormat, Matcher matcher)
	{
		switch(commandFormat)
		{
			case 0:
				this.commandType = matcher.group(2).charAt(0);
				this.prevLineStart = NumberUtils.parseInteger(matcher.group(1), 0) + (this.commandType == 'a' ? 1 : 0);
				this.prevLineEnd = prevLineStart + (this.commandType != 'a' ? 1 : 0);
				
				this.nextLineStart = NumberUtils.parseInteger(matcher.group(3), 0) + (this.commandType == 'd' ? 1 : 0);
				this.nextLineEnd = nextLineStart + (this.commandType != 'd' ? 1 : 0);
				break;
			case 1:
				this.commandType = matcher.group(2).charAt(0);
				this.prevLineStart = NumberUtils.parseInteger(matcher.group(1), 0) + (this.commandType == 'a' ? 1 : 0);
				this.prevLineEnd = prevLineStart + (this.commandType != 'a' ? 1 : 0);
				
				this.nextLineStart = NumberUtils.parseInteger(matcher.group(3), 0) + (this.commandType == 'd' ? 1 : 0);
				this.nextLineEnd = NumberUtils.parseInteger(matcher.group(4), 0) + 1;
				break;
			case 2:
				this.commandType = matcher.group(3).charAt(0);
				this.prevLineStart = NumberUtils.parseInteger(matcher.group(1), 0) + (this.commandType == 'a' ? 1 : 0);
				this.prevLineEnd = NumberUtils.parseInteger(matcher.group(2), 0) + 1;
				
				this.nextLineStart = NumberUtils.parseInteger(matcher.group(4), 0) + (this.commandType == 'd' ? 1 : 0);
				this.nextLineEnd = nextLineStart + (this.commandType != 'd' ? 1 : 0);
				break;
			case 3:
				this.commandType = matcher.group(3).charAt(0);
				this.prevLineStart = NumberUtils.parseInteger(matcher.group(1), 0) + (this.commandType == 'a' ? 1 : 0);
				this.prevLineEnd = NumberUtils.parseInteger(matcher.group(2), 0) + 1;
				
				this.nextLineStart = NumberUtils.parseInteger(matcher.group(4), 0) + (this.commandType == 'd' ? 1 : 0);
				this.nextLineEnd = NumberUtils.parseInteger(matcher.group(5), 0) + 1;
				break;
			default:
				throw new IllegalStateException("Invalid command format");
		}
	}
	
	public boolean isChange()
	{
		return this.commandType == 'c';
	}
	
	public int getPrevLineStart()
	{
		return this.prevLineStart;
	}
	
	public int getPrevLineEnd()
	{
		return this.prevLineEnd;
	}
	
	public int getNextLineStart()
	{
		return this.nextLineStart;
	}
	
	public int getNextLineEnd()
	{
		return this.nextLineEnd;
	}
	
	public static GnuDiff parse(String command)
	{
		// Leading whitespace is dropped, and strings of one character or not starting with a digit
		// return null without trying a pattern.
		command = StringUtils.stripStart(command, null);
		
		if (command.length() <= 1 || !Character.isDigit(command.charAt(0)))
		{
			return null;
		}
		
		for (int i = 0; i < GNU_COMMAND_PATTERNS.length; i++)
		{
			Matcher m = GNU_COMMAND_PATTERNS[i].matcher(command);
			if (m.matches())
			{
				return new GnuDiff(i, m);
			}
		}
		
		return null;
	}
	
	/**
	 * The string is not stripped here, so leading whitespace makes it invalid, unlike in parse.
	 */
	public static boolean isValid(String command)
	{
		for (Pattern p : GNU_COMMAND_PATTERNS)
		{
			if (p.matcher(command).matches())
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Comma-ranged patterns are tried first so the whole command goes: for "x3,4c5,6" the last
	 * pattern returns "x", while the second would return "x3,". Only a match whose search reached
	 * the end of the line counts; null means none did.
	 */
	public static String removeGnuCommandFromLine(String line) {
		for (int i = GNU_COMMAND_PATTERNS.length - 1 ; i >=0; i--) {
			Pattern p = GNU_COMMAND_PATTERNS[i];
			Matcher m = p.matcher(line);
			while (m.find()) {
				if (m.hitEnd()) {
					return line.substring(0, m.start(0));
				}
			}
		}

		return null;
	}

	private final static Pattern []  GNU_COMMAND_PATTERNS = new Pattern []
	    {
			Pattern.compile("(\\d+)([acd])(\\d+)([\n\r]*)"),
			Pattern.compile("(\\d+)([acd])(\\d+),(\\d+)([\n\r]*)"),
			Pattern.compile("(\\d+),(\\d+)([acd])(\\d+)([\n\r]*)"),
			Pattern.compile("(\\d+),(\\d+)([acd])(\\d+),(\\d+)([\n\r]*)")
		};	
	


}

/*
 * Writes verbose, warn and debug messages under one or both of two tags held in strings, with
 * AdConfig flags choosing which; noop drops its message.
 */
package com.welvefen.adlib_android;

import android.util.Log;

public class Logger {
	public static int level;
	private static final String[] strings;

	static {
		final String[] array = new String[2];
		array[0] = decode(toChars(""));
		array[1] = decode(toChars(""));
		strings = array;
	}

	public static void verbose(final String s) {
		// With useFirstLogTag set, the message goes to the first tag and stops unless fallThrough
		// is also set, which logs it under both tags; otherwise only the second tag is used.
		if (AdConfig.useFirstLogTag) {
			Log.v(Logger.strings[0], s);
			if (!AdConfig.fallThrough) {
				return;
			}
		}
		Log.v(Logger.strings[1], s);
	}

	public static void warn(final String s) {
		if (AdConfig.useFirstLogTag) {
			Log.w(Logger.strings[0], s);
			if (!AdConfig.fallThrough) {
				return;
			}
		}
		Log.w(Logger.strings[1], s);
	}

	public static void noop(final String paramString) {
	}

	public static void debug(final String s) {
		if (AdConfig.useFirstLogTag) {
			Log.d(Logger.strings[0], s);
			if (!AdConfig.fallThrough) {
				return;
			}
		}
		Log.d(Logger.strings[1], s);
	}

	/**
	 * XORs each char in place with 51, 1, 92, 124 or the default 52, chosen by index mod 5.
	 */
	private static String decode(final char[] array) {
		for (int length = array.length, i = 0; length > i; ++i) {
			final char c = array[i];
			final int n = i % 5;
			int level = 52;
			switch (n) {
			case 0: {
				level = 51;
				break;
			}
			case 2: {
				level = 92;
				break;
			}
			case 3: {
				level = 124;
				break;
			}
			case 1: {
				level = 1;
				break;
			}
			}
			array[i] = (char) (c ^ level);
		}
		return new String(array).intern();
	}

	private static char[] toChars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length < 2) {
			final char[] array = charArray;
			final int n = 0;
			array[n] ^= 0x34;
		}
		return charArray;
	}
}

/*
 * Encrypts and decrypts strings with DES, carrying ciphertext as uppercase hex. Each public string
 * method first calls setKey, which stores a key built from the given string in the static
 * secretKey. It then calls the byte methods, which read that shared key. Exceptions inside the
 * string methods' try blocks are passed to Logger.noop and returned as null.
 */
package com.welvefen.adlib_android;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class DesCrypto {
	private static final String errorMessage;
	private static final String algorithm;
	/**
	 * Kept across calls; if a later setKey fails, the previous key stays.
	 */
	static SecretKey secretKey = null;

	static {
		errorMessage = decode(toChars(""));
		algorithm = decode(toChars(""));
	}

	/**
	 * With no key, decryptBytes returns null, new String then throws, and null is returned.
	 */
	public final static String decrypt(final String s, final String s2) {
		setKey(s2);
		try {
			return new String(decryptBytes(fromHex(s.getBytes())));
		} catch (Exception ex) {
			Logger.noop(ex.toString());
			return null;
		}
	}

	private static void setKey(final String s) {
		final byte[] getBytes = s.getBytes();
		try {
			// DESKeySpec uses the first 8 bytes and throws for fewer, leaving secretKey unchanged.
			final DESKeySpec desKeySpec = new DESKeySpec(getBytes);
			DesCrypto.secretKey = SecretKeyFactory.getInstance(
					DesCrypto.algorithm).generateSecret(
					desKeySpec);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static byte[] encryptBytes(final byte[] input) throws Exception {
		if (DesCrypto.secretKey == null) {
			return null;
		}
		final Cipher instance = Cipher
				.getInstance(DesCrypto.algorithm);
		// 1 is Cipher.ENCRYPT_MODE.
		instance.init(1, DesCrypto.secretKey);
		return instance.doFinal(input);
	}

	public final static String encrypt(final String s, final String s2) {
		setKey(s2);
		try {
			return toHex(encryptBytes(s.getBytes()));
		} catch (Exception ex) {
			Logger.noop(ex.toString());
			return null;
		}
	}

	public static byte[] decryptBytes(final byte[] input) throws Exception {
		if (DesCrypto.secretKey == null) {
			return null;
		}
		final Cipher instance = Cipher
				.getInstance(DesCrypto.algorithm);
		// 2 is Cipher.DECRYPT_MODE.
		instance.init(2, DesCrypto.secretKey);
		return instance.doFinal(input);
	}

	public static String toHex(final byte[] array) {
		String s = "";
		for (int i = 0; i < array.length; ++i) {
			// Masking maps negative bytes into 0..255, so -1 gives ff; a single digit gets a
			// leading zero, so 10 gives 0a.
			final String hexString = Integer.toHexString(array[i] & 0xFF);
			if (hexString.length() == 1) {
				s = s + "0" + hexString;
			} else {
				s += hexString;
			}
		}
		return s.toUpperCase();
	}

	public static byte[] fromHex(final byte[] data) {
		// Two hex chars make one byte, so "0AFF" yields 10 and -1, with the cast wrapping 255 to
		// -1.
		if (data.length % 2 != 0) {
			throw new IllegalArgumentException(errorMessage);
		}
		final byte[] array = new byte[data.length / 2];
		for (int i = 0; i < data.length; i += 2) {
			array[i / 2] = (byte) Integer.parseInt(new String(data, i, 2), 16);
		}
		return array;
	}

	private static String decode(final char[] array) {
		for (int length = array.length, i = 0; length > i; ++i) {
			final char c = array[i];
			final int n = i % 5;
			int level = 120;
			switch (n) {
			case 0: {
				level = 22;
				break;
			}
			case 3: {
				level = 47;
				break;
			}
			case 2: {
				level = 99;
				break;
			}
			case 1: {
				level = 18;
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
			array[n] ^= 0x78;
		}
		return charArray;
	}
}

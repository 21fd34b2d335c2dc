/*
 * Encodes bytes to Base64 text and decodes it back to a String using the standard alphabet and '='
 * padding. encode walks the input three bytes at a time through encodeBlock, which packs them into
 * a 24-bit block and emits four characters; decode reverses this four characters at a time.
 */
package com.android.sns.sdk;

/**
 * 将输入的数据Base64编码
 * 
 */
public class Base64Codec {
	
	private static final String ALPHABET = 
		                      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private Base64Codec() {}

	/**
	 * Base64编码
	 */
	public static String encode(final byte[] plain) {
		StringBuffer b64 = new StringBuffer();
		for (int i = 0; i < plain.length; i += 3) {
			b64.append(encodeBlock(plain, i));
		}

		return b64.toString();
	}

	public static char[] encodeBlock(final byte[] in, final int iOffset) {
		int oBlock = 0;
		// remaining counts bytes after the first one of this block; e.g. two bytes left gives
		// remaining 1, so only two bytes are packed and out[3] becomes '='.
		int remaining = in.length - iOffset - 1;
		final int end = remaining >= 2 ? 2 : remaining;

		for (int i = 0; i <= end; i++) {
			int b = in[iOffset + i];
			if (b < 0) {
				// Java bytes are signed, so negative values are shifted into 0..255 before
				// packing.
				b += 256;
			}
			oBlock += b << (8 * (2 - i));
		}

		final char[] out = new char[4];

		for (int i = 0; i < 4; i++) {
			final int sixbit = (oBlock >>> (6 * (3 - i))) & 0x3f;
			out[i] = alphabetChar(sixbit);
		}

		// padding with '='
		if (remaining < 1) {
			out[2] = PAD_CHAR;
		}
		if (remaining < 2) {
			out[3] = PAD_CHAR;
		}

		return out;
	}

	/**
	 * 查出字母表上对应的字字符
	 */
	public static char alphabetChar(int index) {
		return ALPHABET.charAt(index);
	}

	/**
	 * 查出字母表上与CHAR对应的字符下标
	 */
	public static int alphabetIndex(char c) {
		if (c == PAD_CHAR) {
			// Padding maps to index 0, so padded positions add nothing to the block.
			return 0;
		} else {
			return ALPHABET.indexOf(c);
		}
	}

	private static final char PAD_CHAR = '=';

	/**
	 * Base64解码
	 */
	public static String decode(final String encoded) {
		// count number of padding
		int padCount = 0;
		for (int i = encoded.length() - 1; i >= 0 && encoded.charAt(i) == PAD_CHAR; i--) {
			padCount++;
		}

		// Output size is 3 bytes per 4 characters minus padding; e.g. "TWE=" gives 4*6/8 - 1 = 2
		// bytes.
		final int bytes = Math.max(0, (encoded.length() * 6) / 8 - padCount);
		final byte[] plain = new byte[bytes];

		int pPos = 0;
		// next block
		for (int i = 0; i < encoded.length(); i += 4) {
			int plainBlock = 0;
			for (int j = 0; j < 4; j++) {
				plainBlock += alphabetIndex(encoded.charAt(i + j)) << (6 * (3 - j));
			}

			// create 3 octets 8bit per block
			for (int j = 0; j < 3; j++) {
				if (pPos + j < plain.length) {
					plain[pPos + j] = (byte) (plainBlock >> (8 * (2 - j)) & 0xff);
				}
			}
			pPos += 3;
		}
		
		return new String(plain);
	}
}

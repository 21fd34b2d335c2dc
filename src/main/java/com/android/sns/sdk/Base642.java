/*
 * Encodes bytes as Base64-style text and decodes it back. Its alphabet puts the digits between the
 * upper- and lower-case letters, so its text does not match standard Base64. encode walks the
 * input three bytes at a time through encodeGroup, which maps each group to four characters with
 * '=' padding. decode reverses this four characters at a time and turns the bytes into a String.
 */
package com.android.sns.sdk;

public class Base642 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz+/";

    //编码
    public static String encode(byte[] data) {
        StringBuffer sb = new StringBuffer();

        // Each pass consumes up to three bytes; 4 input bytes give groups starting at 0 and 3, so
        // 8 characters.
        for (int i = 0; i < data.length; i += 3) {
            char[] group = encodeGroup(data, i);
            sb.append(group);

        }
        return sb.toString();
    }

    //将字节段转换为字符串
    public static char[] encodeGroup(byte[] data, int start) {
        // 取得数组长度和字节位数
        int lastIndex = data.length - start - 1 < 2 ? data.length - start - 1 : 2;
        // Holds the group as a 24-bit big-endian value; a short final group leaves its low bytes
        // zero.
        int bits = 0;
        // 将3字节转成 4个索引
        for (int i = 0; i <= lastIndex; i++) {
            int b = data[start + i];
            // Bytes are signed, so 256 is added to get 0..255; e.g. -1 becomes 255.
            if (b < 0) {
                b += 256;
            }
            // 左移 (2-i)*8 位
            int shift = (2 - i) * 8;
            bits += b << shift;
        }

        char[] out = new char[4];

        // 根据索引获取字母符号
        for (int i = 0; i < 4; i++) {
            int shift = (3 - i) * 6;
            int b = (bits >>> shift) & 0x3F;
            out[i] = toBase64Char(b);
        }
        // 结尾添加填充符=
        if (lastIndex < 1) {
            out[2] = '=';
        }
        if (lastIndex < 2) {
            out[3] = '=';
        }

        return out;
    }

    //将base64数据进行解码成文本数据
    public static String decode(String base64Data) {
        // 计算并重新声明保存字节的数组
        int pads = 0;
        // Counting '=' from the end needs a non-empty string; an empty one makes charAt(-1) throw.
        for (int n = base64Data.length() - 1; base64Data.charAt(n) == '='; n--) {
            pads++;
        }
        // For "AB==" this gives 4*6/8 - 2 = 1 byte.
        int len = (base64Data.length() * 6) / 8 - pads;
        byte[] out = new byte[len];

        // 以4个字符段为单位获取索引值block并将每次的24bit添加到能8动态分割的3个字节组成的新字符串
        int outIndex = 0;
        // Reads four characters per pass, so the length is expected to be a multiple of four.
        for (int pos = 0; pos < base64Data.length(); pos += 4) {
            // 组合成一个24bit的编码
            int block = (fromBase64Char(base64Data.charAt(pos)) << 18)
                    + (fromBase64Char(base64Data.charAt(pos + 1)) << 12)
                    + (fromBase64Char(base64Data.charAt(pos + 2)) << 6)
                    + (fromBase64Char(base64Data.charAt(pos + 3)));
            // 取其每8bit
            for (int i = 0; i < 3; i++) {

                // Stops before bytes that stand for padding, since the shortened array has no room
                // for them.
                if (outIndex+i >= out.length) break;
                //移位最终结果可能是char类型负数
                out[outIndex+i] = (byte) ((block >> (2 - i) * 8) & 0xFF);
            }
            outIndex += 3;
        }

        // Built with the platform default charset.
        return new String(out);
    }


    // base64字符集一共用64个字符，所以用6bits表示处理后的字符集合
    public static char toBase64Char(int index) {
        return ALPHABET.charAt(index);
    }

    // 把base64字符转换为索引
    public static int fromBase64Char(char c) {
        // '=' counts as index 0 so padding adds no bits to the block.
        if (c == '=') {
            return 0;
        } else {
            return ALPHABET.indexOf(c);
        }
    }
}

/*
 * Encodes bytes to standard Base64 text and decodes it back. encode packs each three bytes into
 * four 6-bit alphabet indices, pads a trailing one or two bytes with '=', and adds a space after
 * every 15 groups. decodeToStream skips those spaces and any other character at or below ' ', then
 * turns each four characters back into up to three bytes through decodeChar.
 */
package com.ralrofen.hnblife.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 *
 * BASE64 编码/解码工具函数
 */
public class Base64 {
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray ();
    private static final int[] decodeTable = new int[256];
    static {
        // Characters outside the alphabet map to -1, and '=' maps to 0 so padding adds no bits.
        Arrays.fill (decodeTable, -1);
        for (int i=0; i<alphabet.length; i++)
            decodeTable [alphabet [i]] = i;
        decodeTable ['='] = 0;
    }

    /**
     *
     * 译码字符
     */
    private static int decodeChar (char ch) {
        // Computes the index by arithmetic: 'a' gives 0 + 26 = 26 and '0' gives 0 + 25 + 25 + 2 =
        // 52, matching their positions in alphabet; any other character throws.
        if (ch >= 'A' && ch <= 'Z')
            return ch - 'A';
        if (ch >= 'a' && ch <= 'z')
            return ch - 'a' + 'Z' - 'A' + 1;
        if (ch >= '0' && ch <= '9')
            return ch - '0' + 'Z' - 'A' + 'z' - 'a' + 2;
        switch (ch) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException ("unexpected code : " + ch);
        }
    }

    /**
     * 使用 BASE64 对data进行编码, 找回文本类型的base64
     */
    public static String encode (byte[] data)
    {
        int len = data.length;
        // This is only the initial capacity; the buffer grows as needed for four characters per
        // three bytes plus spaces.
        StringBuffer ret = new StringBuffer ((data.length * 3) / 2);
        int d = len;
        int e = 0;
        int count = 0;
        int i = 0;
        // Handles whole three-byte groups: with 5 bytes it runs once (i = 0) and stops at i = 3 =
        // len - 2, so the two-byte tail below emits three characters and one '='.
        for (; i < d - 2; i += 3)
        {
            int val = ((data [i+e] & 0xFF) << 16) |
                    ((data [1+i+e] & 0xFF) << 8) |
                    (data [2+i+e] & 0xFF);
            ret.append (alphabet [(val >> 18) & 0x3F]);
            ret.append (alphabet [(val >> 12) & 0x3F]);
            ret.append (alphabet [(val >> 6) & 0x3F]);
            ret.append (alphabet [val & 0x3F]);
            // 每15组之后插入一个空格
            if (count >= 14)
            {
                // count reaches 14 on the 15th group, so a space follows every 60 characters.
                ret.append (" ");
                count = 0;
            }
            else
                count ++;
        }

        // With 4 bytes, i stops at 3 = len - 1 and the one-byte branch emits two characters plus
        // '=='; for a length that is a multiple of 3 neither branch runs.
        if (i == len - 2)
        {
            int val = ((data [i+e] & 0xFF) << 16) | ((data [1+i+e] & 0xFF) << 8);
            ret.append (alphabet [(val >> 18) & 0x3F]);
            ret.append (alphabet [(val >> 12) & 0x3F]);
            ret.append (alphabet [(val >> 6) & 0x3F]);
            ret.append ("=");
        }
        else
        if (i == len - 1)
        {
            int val = ((data [i+e] & 0xFF) << 16);
            ret.append (alphabet [(val >> 18) & 0x3F]);
            ret.append (alphabet [(val >> 12) & 0x3F]);
            ret.append ("==");
        }

        return ret.toString ();
    }

    /**
     * 译码一个base64字符串到stream
     */
    private static void decodeToStream (String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length ();
        while (true) {
            // 跳过空白字符
            while (i < len && s.charAt (i) <= ' ')
                i++;
            if (i == len)
                return;
            // Reads four characters at once, so text whose non-space length is not a multiple of
            // four throws StringIndexOutOfBoundsException at its end.
            int tri = (decodeChar (s.charAt (i)) << 18) + (decodeChar (s.charAt (i+1)) << 12) +
                    (decodeChar (s.charAt (i+2)) << 6) + (decodeChar (s.charAt (i+3)));
            out.write ((tri >> 16) & 255);
            // '=' in the third position yields one byte and in the fourth yields two; either one
            // ends decoding, so text after the first padded group is ignored.
            if (s.charAt (i+2) == '=')
                return;
            out.write ((tri >> 8) & 255);
            if (s.charAt (i+3) == '=')
                return;
            out.write (tri & 255);
            i += 4;
        }
    }

    /**
     * 译码一个base64字符串
     */
    public static byte[] decode (String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeToStream (data, out);
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw on write, so this only turns the declared
            // checked exception into an unchecked one.
            throw new RuntimeException ();
        }
        byte[] ret = out.toByteArray ();
        try {
            out.close ();
        } catch (IOException e) {
            System.err.println ("Error while decoding BASE64 : " + e.toString ());
        }
        return ret;
    }
}

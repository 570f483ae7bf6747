/*
 * Converts bytes and other integer values to lowercase hex text, parses hex text back into bytes,
 * and lays hex text out as a dump. Each encode and format entry point builds a fresh HexFormatter.
 * For byte input, the data is first turned into one continuous hex string, and the formatter then
 * cuts that string into prefixed lines of space-separated groups. fromHex reverses the plain
 * string form, reading two characters per byte and accepting either letter case through hexValue.
 */
package com.veltevan.qutouba.base.crypto;

import java.io.IOException;
import java.io.StringReader;

/** Hex encoding/decoding and pretty-printing helpers. */
public class HexCodec {

    /**
     * Indexed by a nibble value from 0 to 15; the letters are lowercase, so output is always
     * lowercase, while fromHex accepts both cases.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final int[] SHIFTS = {};

    /** Render the given bytes as a grouped hex dump. */
    public static String encode(byte[] data) {
        // HexFormatter is a non-static inner class, so it needs an enclosing HexCodec instance;
        // its defaults are 8 groups per line, no prefix and a newline separator.
        HexFormatter formatter = new HexCodec().new HexFormatter();
        return formatter.format(toHex(data));
    }

    public static String encode(byte[] data, int byteGroupCount) {
        // byteGroupCount counts four-character groups per line, which is two bytes each: with 4, a
        // line holds 16 hex characters, or 8 bytes.
        HexFormatter formatter = new HexCodec().new HexFormatter(byteGroupCount);
        return formatter.format(toHex(data));
    }

    public static String encode(byte[] data, int byteGroupCount, String prefix) {
        HexFormatter formatter = new HexCodec().new HexFormatter(
                byteGroupCount, prefix);
        return formatter.format(toHex(data));
    }

    /** Format an existing hex string into groups with prefix and separator. */
    public static String format(String hex, int byteGroupCount, String prefix, String separator) {
        // The input is grouped as given, without checking that its characters are hex digits.
        HexFormatter formatter = new HexCodec().new HexFormatter(
                byteGroupCount, prefix, separator);
        return formatter.format(hex);
    }

    /** Splits a hex string into lines of space-separated groups of four characters. */
    class HexFormatter {
        private int byteGroupCount = 8;
        private String prefix = "", separator = "\n";

        public HexFormatter() {

        }

        public HexFormatter(int byteGroupCount, String prefix, String separator) {
            this.byteGroupCount = byteGroupCount;
            this.prefix = prefix;
            this.separator = separator;
        }

        public HexFormatter(int byteGroupCount) {
            this(byteGroupCount, "", "\n");
        }

        public HexFormatter(int byteGroupCount, String prefix) {
            this(byteGroupCount, prefix, "\n");
        }

        public String format(String hex) {
            int hexLength = hex.length();
            StringReader reader = new StringReader(hex);
            StringBuilder result = new StringBuilder(hexLength * 2);
            // appendLine returns false once the reader is exhausted, so this empty loop runs one
            // line per call.
            try {
                while (appendLine(result, reader))
                    ;
            } catch (IOException e) {

            }
            return result.toString();
        }

        private boolean appendLine(StringBuilder result, StringReader reader)
                throws IOException {
            boolean moreLines = true;
            StringBuilder line = new StringBuilder();
            // Stops early as soon as a chunk comes back short or empty, so a partial chunk always
            // ends the last line.
            for (int i = 0; i < byteGroupCount && moreLines; i++) {
                moreLines = appendChunk(line, reader);
            }
            // Skips an empty line when the reader was already at its end: for 32 characters and 8
            // groups, the second call reads -1 at once and appends nothing, so no empty prefixed
            // line follows.
            if (line.length() > 0) {
                result.append(prefix).append(line).append(separator);
            }
            return moreLines;
        }

        private boolean appendChunk(StringBuilder result, StringReader reader)
                throws IOException {
            char[] temp = new char[4];
            // StringReader fills the buffer fully while enough text remains, so a short read
            // happens only at the end. For example, 10 characters give "abcd", "efgh" and "ij",
            // and the line becomes "abcd efgh ij " with a trailing space.
            int readLen = reader.read(temp);
            if (readLen == -1) {
                return false; // end of reader stream reached
            }
            result.append(temp, 0, readLen).append(" ");
            return readLen == 4;
        }

    }

    private static String toHex(long value, int digits) {
        StringBuilder buffer = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            int toptetra = 16 - digits;
            int shift = SHIFTS[toptetra + i];
            long tetra = value >> shift & 0xf;
            int idx = (int) tetra;
            buffer.append(HEX_DIGITS[idx]);
        }
        return buffer.toString();
    }

    public static String toHex(byte value) {
        return toHex(value, 2);
    }

    public static String toHex(short value) {
        return toHex(value, 4);
    }

    public static String toHex(int value) {
        return toHex(value, 8);
    }

    public static String toHex(long value) {
        return toHex(value, 16);
    }

    public static String toHex(byte[] data) {
        return toHex(data, 0, data.length);
    }

    /**
     * Appends two characters per byte for data[start] up to data[start + length - 1]; a length of
     * 0 gives an empty string.
     */
    public static String toHex(byte[] data, int start, int length) {
        StringBuilder buffer = new StringBuilder();
        for (int p = start, l = start + length; p < l; p++) {
            buffer.append(toHex(data[p]));
        }
        return buffer.toString();
    }

    /**
     * The length is halved with integer division, so an odd-length input drops its last character:
     * "1aF" yields the single byte 0x1a. Any non-hex character returns null instead of a partial
     * array.
     */
    public static byte[] fromHex(String hex) {
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            int index = i * 2;
            int high = hexValue(hex.charAt(index));
            int low = hexValue(hex.charAt(index + 1));
            if (high == -1 || low == -1) {
                return null;
            }
            // The combined value ranges from 0 to 255, and the byte cast maps 128 to 255 onto
            // negative values, so "ff" becomes -1.
            int value = (high << 4) + low;
            bts[i] = (byte) value;
        }
        return bts;
    }

    /**
     * The ranges are the ASCII codes for '0' to '9', 'a' to 'f' and 'A' to 'F'; -1 marks a non-hex
     * character for fromHex.
     */
    private static int hexValue(char hexDigit) {
        if ((hexDigit >= 48) && hexDigit <= 57) {
            return hexDigit - 48;
        } else if ((hexDigit >= 97) && hexDigit <= 102) {
            return hexDigit - 97 + 10;
        } else if ((hexDigit >= 65) && hexDigit <= 70) {
            return hexDigit - 65 + 10;
        }
        return -1;
    }
}

/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', '=' padding) into an OutputStream. The
 * constructor fills an ASCII reverse lookup table from the encode table, and decode then walks the
 * input in four-character groups. Whitespace is skipped between characters. The last group always
 * goes through decodeRemainder, which handles the padding. Nothing in this class encodes.
 */
package com.telvitor.browser.downcenter_structure.util;

import java.io.IOException;
import java.io.OutputStream;

public class d_Base64Encoder {
    protected final byte[] encodeTable = new byte[]{
        (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H',
            (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P',
            (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X',
            (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f',
            (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v',
            (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9',
            (byte)'+', (byte)'/' };
    protected byte padByte = (byte)'=';
    /**
     * Indexed by ASCII code; characters outside the alphabet, including '=', keep the default
     * value 0.
     */
    protected final byte[] decodeTable = new byte[128];

    public d_Base64Encoder()
    {
        initDecodeTable();
    }

    protected void initDecodeTable()
    {
        for (int i = 0; i < encodeTable.length; i++) {
            // Reverse mapping, e.g. 'A' -> 0, 'a' -> 26, '0' -> 52, '/' -> 63.
            decodeTable[encodeTable[i]] = (byte)i;
        }

    }

    // Decodes the Base64 text in the given range, skipping whitespace, and writes the bytes to out.
    public int decode(byte[] in, int inOff, int length, OutputStream out) throws IOException {
        int end = inOff + length;
        // Trailing whitespace is trimmed first so that the final four bytes are real Base64
        // characters and the padding check sees the '=' signs.
        while (end > inOff && isWhitespace((char) in[end - 1])) {
            end--;
        }
        // All but the last four characters are decoded in the loop; decodeRemainder handles the
        // final group of four.
        int finish = end - 4;
        // Skips leading whitespace; each later skip is bounded by finish, so the loop never reads
        // into the last group.
        int i = skipWhitespace(in, inOff, finish);
        int outLen = 0;
        while (i < finish) {
            byte b1 = decodeTable[in[i]];
            i = skipWhitespace(in, i + 1, finish);
            byte b2 = decodeTable[in[i]];
            i = skipWhitespace(in, i + 1, finish);
            byte b3 = decodeTable[in[i]];
            i = skipWhitespace(in, i + 1, finish);
            byte b4 = decodeTable[in[i]];
            // Each group of four 6-bit values packs into three bytes; write keeps only the low 8
            // bits. For "TWFu", 19,22,5,46 give 76|1=77 'M', (352|1)&255=97 'a', (320|46)&255=110
            // 'n'.
            out.write(b1 << 2 | b2 >> 4);
            out.write(b2 << 4 | b3 >> 2);
            out.write(b3 << 6 | b4);
            outLen += 3;
            i = skipWhitespace(in, i + 1, finish);
        }
        // Needs at least four characters left after trimming. The last four bytes are used exactly
        // as they stand, so whitespace inside that final group is not skipped.
        outLen += decodeRemainder(out, (char) in[end - 4], (char) in[end - 3], (char) in[end - 2], (char) in[end - 1]);
        return outLen;
    }

    /**
     * Returns the index of the first non-whitespace byte at or after i, or the limit if there is
     * none.
     */
    private int skipWhitespace(byte[] in, int i, int length)
    {
        while ((i < length) && (isWhitespace((char)in[i]))) {
            i++;
        }
        return i;
    }

    /**
     * Returns the number of bytes written: 1 for "xx==", 2 for "xxx=", 3 for an unpadded group.
     */
    private int decodeRemainder(OutputStream out, char ss0, char ss1, char ss2, char ss3)
            throws IOException
    {
        int i = 0;

        // Checked before ss3 because a double-padded group has '=' in both of the last two
        // positions.
        if (ss2 == this.padByte) {
            out.write((this.decodeTable[ss0] << 2 | this.decodeTable[ss1] >> 4));

            i = 1;
        }
        else if (ss3 == this.padByte)
        {
            byte b1 = this.decodeTable[ss0];
            byte b2 = this.decodeTable[ss1];
            byte b3 = this.decodeTable[ss2];
            out.write((b1 << 2 | b2 >> 4));
            out.write((b2 << 4 | b3 >> 2));

            i = 2;
        }
        else
        {
            byte b1 = this.decodeTable[ss0];
            byte b2 = this.decodeTable[ss1];
            byte b3 = this.decodeTable[ss2];
            byte b4 = this.decodeTable[ss3];
            out.write((b1 << 2 | b2 >> 4));
            out.write((b2 << 4 | b3 >> 2));
            out.write((b3 << 6 | b4));

            i = 3;
        }

        return i;
    }

    /**
     * Only newline, carriage return, tab and space count as whitespace.
     */
    private boolean isWhitespace(char c) {
        return (c == '\n') || (c == '\r') || (c == '\t') || (c == ' ');
    }

}

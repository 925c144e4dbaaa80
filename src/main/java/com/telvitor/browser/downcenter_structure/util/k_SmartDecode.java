package com.telvitor.browser.downcenter_structure.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/** Re-decodes header text that arrived as raw bytes (read as ISO-8859-1) in the page's charset. */
public class k_SmartDecode {
    /** The charset to try for a URL's header bytes: UTF-8 unless the URL names another one. */
    public static String detectCharset(String url) {
        if (url != null) {
            String u = url.toLowerCase();
            for (String cs : new String[]{"gbk", "gb2312", "big5", "shift_jis", "euc-kr"}) {
                if (u.contains("charset=" + cs)) return cs;
            }
        }
        return "UTF-8";
    }

    /** text as the given charset decodes its bytes; unchanged when not valid in it (unless replaceInvalid). */
    public static String decode(String text, String charset, boolean replaceInvalid) {
        if (text == null) return null;
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0xff) return text;
            bytes[i] = (byte) c;
        }
        try {
            Charset cs = Charset.forName(charset == null ? "UTF-8" : charset);
            CodingErrorAction a = replaceInvalid ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT;
            return cs.newDecoder().onMalformedInput(a).onUnmappableCharacter(a).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException | IllegalArgumentException e) {
            return text;
        }
    }
}

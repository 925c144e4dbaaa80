/*
 * Decodes a Base64 byte array by running d_Base64Encoder over the whole array into an in-memory
 * stream and returning the collected bytes.
 */
package com.telvitor.browser.downcenter_structure.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class c_Base64 {

    public static byte[] decode(byte[] data){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            d_Base64Encoder encoder = new d_Base64Encoder();
            encoder.decode(data, 0, data.length, outputStream);
        } catch (IOException e) {
            // The stream's checked IOException is rethrown unchecked, so callers need no throws
            // clause.
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return outputStream.toByteArray();
    }
}

package org.zalvilix.muzutozvednout.utils;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StreamIOTest {
    @Test
    public void valuesWrittenLittleEndianReadBack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BufferedOutputStream os = new BufferedOutputStream(bytes);
        StreamIO.writeInt(os, 0x01020304);
        StreamIO.writeLong(os, -2L);
        StreamIO.writeByte(os, (byte) 7);
        StreamIO.writeString(os, "Žluťoučký");
        os.flush();

        byte[] data = bytes.toByteArray();
        assertEquals(4, data[0]);
        // Little endian: 0x01020304 is stored as 04 03 02 01.
        assertEquals(1, data[3]);

        BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(data));
        assertEquals(0x01020304, StreamIO.readInt(is));
        assertEquals(-2L, StreamIO.readLong(is));
        assertEquals(7, StreamIO.readByte(is));
        // 13 = 4 + 8 + 1 bytes of the int, long and byte; the rest is the string.
        assertEquals("Žluťoučký", StreamIO.readString(is, data.length - 13));
    }

    @Test(expected = IOException.class)
    public void shortStreamFails() throws IOException {
        // Three bytes cannot make a four-byte int.
        StreamIO.readInt(new BufferedInputStream(new ByteArrayInputStream(new byte[3])));
    }
}

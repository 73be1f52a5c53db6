package org.zalvilix.muzutozvednout.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Trida pro cteni a zapis primitivnich datovych typu ze streamu a do streamu
 */
public class StreamIO
{
	/**
	 * A scratch buffer shared by all methods. Reads therefore cannot exceed 200 bytes.
	 */
	private static byte[] buffer = new byte[200];
	
	/**
	 * Cteni 4-bytoveho intu ze streamu
	 */
	public static int readInt(BufferedInputStream is) throws IOException
	{
		if (is.read(buffer, 0, 4) != 4)
		{
			throw new IOException("Unexpected end of file");
		}
		
		// Little-endian byte order. Example: 0x01020304 is stored as the bytes 04 03 02 01. The &
		// 0xff stops sign extension of bytes above 0x7F.
		return ((((int)buffer[0]) & 0xff) << 0) | 
			   ((((int)buffer[1]) & 0xff) << 8) |
			   ((((int)buffer[2]) & 0xff) << 16) |
			   ((((int)buffer[3]) & 0xff) << 24);
	}
	
	/**
	 * Zapise int do streamu
	 */
	public static void writeInt(BufferedOutputStream os, int value) throws IOException
	{
		buffer[0] = (byte)((value >> 0) & 0xff);
		buffer[1] = (byte)((value >> 8) & 0xff);
		buffer[2] = (byte)((value >> 16) & 0xff);
		buffer[3] = (byte)((value >> 24) & 0xff);
		
		os.write(buffer, 0, 4);
	}
	
	/**
	 * Cteni 8-bytoveho intu ze streamu
	 */
	public static long readLong(BufferedInputStream is) throws IOException
	{
		if (is.read(buffer, 0, 8) != 8)
		{
			throw new IOException("Unexpected end of file");
		}
		
		long result = 0;
		// Builds the value from the highest byte (index 7) down. This is the same little-endian
		// order that writeLong uses.
		for (int i=7; i>=0; i--) {
			result <<= 8;
			//This goes unsigned 
			result |= (0xFF & buffer[i]);
		}
		return result;
	}
	
	/**
	 * Zapise long do streamu
	 */
	public static void writeLong(BufferedOutputStream os, long value) throws IOException
	{
		buffer[0] = (byte)((value >> 0) & 0xff);
		buffer[1] = (byte)((value >> 8) & 0xff);
		buffer[2] = (byte)((value >> 16) & 0xff);
		buffer[3] = (byte)((value >> 24) & 0xff);
		buffer[4] = (byte)((value >> 32) & 0xff);
		buffer[5] = (byte)((value >> 40) & 0xff);
		buffer[6] = (byte)((value >> 48) & 0xff);
		buffer[7] = (byte)((value >> 56) & 0xff);
		
		os.write(buffer, 0, 8);
	}
	
	/**
	 * Zapise byte do streamu
	 */
	public static void writeByte(BufferedOutputStream os, byte value) throws IOException
	{
		os.write(value);
	}
	
	/**
	 * Cteni 1-bytoveho intu ze streamu
	 */
	public static byte readByte(BufferedInputStream is) throws IOException
	{
		if (is.read(buffer, 0, 1) != 1)
		{
			throw new IOException("Unexpected end of file");
		}
		
		return buffer[0];
	}
	
	/**
	 * Cteni stringu
	 */
	public static String readString(BufferedInputStream is, int size) throws IOException
	{
		// size must be between 0 and 200 because of the buffer length. It counts UTF-8 bytes, not
		// characters.
		if (is.read(buffer, 0, size) != size)
		{
			throw new IOException("Unexpected end of file");
		}
		
		return new String(buffer, 0, size, Charset.forName("UTF-8"));
	}
	
	/**
	 * Zapis stringu
	 */
	public static void writeString(BufferedOutputStream os, String str) throws IOException
	{
		// No length prefix is written, so the reader must already know the byte count for
		// readString.
		byte[] strBytes = str.getBytes(Charset.forName("UTF-8"));
		os.write(strBytes, 0, strBytes.length);
	}
}

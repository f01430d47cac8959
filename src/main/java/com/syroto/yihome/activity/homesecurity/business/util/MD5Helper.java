/*
 * Computes MD5 digests of a string or of a file's bytes and renders the 16 digest bytes as a
 * 32-character string through convertToHexString. encode hashes the string's default-charset bytes
 * and uppercases the result. encodeToLowerCase lowercases it. getMD5 returns the file's rendering
 * without any case change.
 */
package com.syroto.yihome.activity.homesecurity.business.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper 
{
	/**
	 * Lookup table indexed by a 4-bit value from 0 to 15; convertToHexString picks one entry for
	 * each nibble.
	 */
	private static byte hex[] = new byte[] {	0x30, 0x31,
									            0x32, 0x33,
									            0x34, 0x35,
									            0x36, 0x37,
									            0x38, 0x39,
									            0x61, 0x62,
									            0x63, 0x64,
									            0x65, 0x66};
	
	public static String encode(String cleartext)
	{
		String passwd = null;
		
		try
		{
			MessageDigest alg = MessageDigest.getInstance("MD5");
			alg.update(cleartext.getBytes());
			byte[] digest = alg.digest();
			
			passwd = convertToHexString(digest);
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();			
		}
		
		// passwd is null only when the MD5 algorithm was unavailable and the exception above was
		// caught.
		if(null != passwd)
		{
			passwd = passwd.toUpperCase();
			return passwd;
		}
		else{
			return null;
		}
		
	}
	
	public static String encodeToLowerCase(String cleartext)
	{
		return encode(cleartext).toLowerCase();
	}
	
	private static String convertToHexString(byte raw[])
	{
		byte hexString[] = new byte[raw.length*2];
		int index = 0;
		for(byte b : raw)
		{
			// The mask after the shift removes sign extension. For b = -1 (0xFF), b >> 4 is -1,
			// and & 0x0f turns it into 15.
			hexString[index] = hex[(b >> 4)&0x0f];
			hexString[index+1] = hex[b&0x0f];
			index += 2;
		}
		return new String(hexString);
	}
	
	public static String getMD5(File file) {
		FileInputStream fis = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;
			// Each pass reads up to 2048 bytes and feeds only the count actually read. Any
			// exception returns null, and the finally block closes the stream.
			while ((length = fis.read(buffer)) != -1) {
				md5.update(buffer, 0, length);
			}
			byte[] b = md5.digest();
			return convertToHexString(b);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}

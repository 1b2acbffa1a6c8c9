/*
 * Reads fields of a BER-encoded SNMP packet from a ByteArrayInputStream. getFieldLength decodes a
 * length, then the getter or skip methods consume that many content bytes, so each call moves the
 * shared stream forward. Lengths are clamped to the bytes still available before reading.
 */
package com.welnomex.trapreceiver.utils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

public class WelnomexSnmpUtils {
	
	
	// SNMP DATA TYPES
	static final public int
	SEQUENCE_TAG 		= 0x30,
	INTEGER_TAG 		= 0x02,
	OCTETSTRING_TAG 	= 0x04,
	OID_TAG 			= 0x06,
	IPADDR_TAG  		= 0x40,
	TIMETICK_TAG 		= 0x43,

	// TRAPV1 TAGS
	TRAPV1PDU_TAG		= 0xA4,
	ENTERPRISE_SPECIFIC = 0x06,
	TESTTRAP_TAG		= 0x46,
	APPLICATIONTRAP_TAG = 0x50,
	RESOURCETRAP_TAG	= 0x5A;
	
	
	/**
	 * Short form returns the byte itself; long form, e.g. 0x82 0x01 0x2C, right-aligns the two
	 * length bytes into {0,0,0x01,0x2C}, giving 300.
	 */
	public static int getFieldLength (ByteArrayInputStream stream) {
		
		int value = stream.read();
		
		 // uses 1st byte to calculate length
		if (value > 0x7F) {
			
			byte[] bytes = new byte[4];
			int numLengthBytes = value - 0x80;
			int offsetLen = 4-numLengthBytes;
			// add 0's
		
			stream.read (bytes, offsetLen, numLengthBytes);
			
			BigInteger bigInt = new BigInteger (bytes); 
			value = bigInt.intValue();
		}
		return value;
	}
	
	
	public static String getStringData (int fieldLen, ByteArrayInputStream stream) {
		
		fieldLen = boundedLength (fieldLen, stream);
		byte[] data = new byte [fieldLen];
		stream.read (data, 0, fieldLen);
		
		// Decodes with the platform default charset.
		String returnVal = new String (data);
		
		WelnomexTrapLogger.instance().logMessage("Extracted string: " + returnVal);
		
		return returnVal;
	}
	
	
	public static int getIntegerData (int fieldLen, ByteArrayInputStream stream) {
		fieldLen = boundedLength (fieldLen, stream);
		byte[] data = new byte[fieldLen];
		
		stream.read (data, 0, fieldLen);
		
		// Bytes are read as big-endian two's complement, so a single 0xFF yields -1.
		BigInteger bigInt = new BigInteger (data);
		
		return bigInt.intValue();
	}
	
	/**
	 * Expects the stream just past the tag byte; the content is read and discarded.
	 */
	public static void skipOID (ByteArrayInputStream stream) {
		
		int fieldLen = boundedLength (WelnomexSnmpUtils.getFieldLength(stream), stream);

		byte[] oidData = new byte[fieldLen];
		stream.read (oidData, 0, fieldLen);
	}
	
	
	public static void skipTimeTicks (ByteArrayInputStream stream) {
		
		int fieldLen = boundedLength (WelnomexSnmpUtils.getFieldLength (stream), stream);

		byte[] timeTicks = new byte[fieldLen];
		stream.read (timeTicks, 0, fieldLen);
	}
	
	
	// limits a length taken from the packet to the bytes left in the stream
	private static int boundedLength (int fieldLen, ByteArrayInputStream stream) {
		// A -1 from reading past the end of the stream becomes 0.
		return Math.max (0, Math.min (fieldLen, stream.available()));
	}
	
	
	
}

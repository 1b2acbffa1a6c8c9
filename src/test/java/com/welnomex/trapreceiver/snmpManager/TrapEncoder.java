package com.welnomex.trapreceiver.snmpManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Test helper: BER-encodes SNMPv1 trap datagrams of enterprise 1.3.6.1.4.1.9999 and sends them on
 * loopback.
 */
public final class TrapEncoder
{
	private static final byte[] ENTERPRISE = {0x2B, 6, 1, 4, 1, (byte) 0xCE, 0x0F};

	private TrapEncoder()
	{
	}

	/** One TLV: the tag, a short or two-byte long-form length, then the parts. */
	private static byte[] tlv(int iTag, byte[]... parts)
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] part : parts)
		{
			content.write(part, 0, part.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(iTag);
		if (content.size() < 0x80)
		{
			out.write(content.size());
		}
		else
		{
			out.write(0x82);
			out.write(content.size() >> 8);
			out.write(content.size() & 0xFF);
		}
		out.write(content.toByteArray(), 0, content.size());
		return out.toByteArray();
	}

	private static byte[] oid(int iObjectId)
	{
		byte[] oid = Arrays.copyOf(ENTERPRISE, ENTERPRISE.length + 1);
		oid[ENTERPRISE.length] = (byte) iObjectId;
		return tlv(0x06, oid);
	}

	private static byte[] integerValue(int iValue)
	{
		return tlv(0x02, BigInteger.valueOf(iValue).toByteArray());
	}

	/** A binding whose value is an OCTET STRING; the OID ends in iObjectId. */
	public static byte[] octets(int iObjectId, String strValue)
	{
		return tlv(0x30, oid(iObjectId), tlv(0x04, strValue.getBytes()));
	}

	/** A binding whose value is an INTEGER. */
	public static byte[] integer(int iObjectId, int iValue)
	{
		return tlv(0x30, oid(iObjectId), integerValue(iValue));
	}

	/** A whole SNMPv1 trap datagram with community "public". */
	public static byte[] trap(int iGenericType, int iSpecificType, byte[]... bindings)
	{
		byte[] pdu = tlv(0xA4, tlv(0x06, ENTERPRISE), tlv(0x40, new byte[] {127, 0, 0, 1}),
				integerValue(iGenericType), integerValue(iSpecificType), tlv(0x43, new byte[] {0}), tlv(0x30, bindings));
		return tlv(0x30, integerValue(0), tlv(0x04, "public".getBytes()), pdu);
	}

	/** A type 70 trap with the given description. */
	public static byte[] testTrap(String strDescription)
	{
		return trap(6, 70, octets(WelnomexTestTrap.ID_TRAP_DESCRIPTION, strDescription));
	}

	public static void send(int iPort, byte[] datagram) throws IOException
	{
		try (DatagramSocket socket = new DatagramSocket())
		{
			socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), iPort));
		}
	}

	/**
	 * Sends the datagram until the peer reads a line, while the agent may still be connecting. The
	 * peer's socket timeout sets the pause between sends; 50 sends at the most.
	 */
	public static String sendUntilLine(int iPort, byte[] datagram, BufferedReader peer) throws IOException
	{
		for (int i = 0; i < 50; i++)
		{
			send(iPort, datagram);
			try
			{
				return peer.readLine();
			}
			catch (SocketTimeoutException ex)
			{
				// not connected or not receiving yet
			}
		}
		throw new AssertionError("the peer read no line");
	}

	public static int freeUdpPort() throws IOException
	{
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}
}

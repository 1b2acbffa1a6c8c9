/*
 * Checks that PEMSocket sends on the newest connection after it reconnects. The first
 * startSocketThread makes two connections and the message arrives on the second one. A second
 * startSocketThread makes a third connection, and the next message must arrive there.
 */
package com.welnomex.trapreceiver.pemAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * PEMSocket with a loopback ServerSocket as the PEM server.
 */
class PEMSocketTest
{
	@Test
	void reconnectSendsOnTheNewConnection() throws Exception
	{
		try (ServerSocket pem = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			pem.setSoTimeout(10000);
			PEMSocket pemSocket = new PEMSocket("127.0.0.1", pem.getLocalPort());
			pemSocket.startSocketThread();
			// The first accepted connection is not read, and the messages arrive on the second.
			try (Socket first = pem.accept(); Socket old = pem.accept())
			{
				assertEquals("Event 70 : before :", sendAndRead(pemSocket, "before", old));
				// lets the connecting thread end, so that a new one is started
				Thread.sleep(200);
				pemSocket.startSocketThread();
				try (Socket renewed = pem.accept())
				{
					assertEquals("Event 70 : after :", sendAndRead(pemSocket, "after", renewed));
				}
			}
		}
	}

	private static String sendAndRead(PEMSocket pemSocket, String strData, Socket connection) throws Exception
	{
		// Polls for up to 100 × 50 ms, about 5 seconds, until the link reports it is connected.
		for (int i = 0; !pemSocket.getConnectionStatus() && i < 100; i++)
		{
			Thread.sleep(50);
		}
		assertTrue(pemSocket.SendPEMMessage(new PEMMessage(70, strData)));
		connection.setSoTimeout(2000);
		// The 2 second timeout makes readLine throw instead of hanging when nothing was sent.
		return new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
	}
}

package com.welnomex.trapreceiver.snmpManager;

import static com.welnomex.trapreceiver.snmpManager.TrapEncoder.send;
import static com.welnomex.trapreceiver.snmpManager.TrapEncoder.sendUntilLine;
import static com.welnomex.trapreceiver.snmpManager.TrapEncoder.testTrap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The PEM link and the receive loop, joined as WelnomexSnmpAgent joins them, with a loopback
 * ServerSocket as the PEM server.
 */
class WelnomexTrapManagerTest
{
	private ServerSocket m_pem;
	private Socket m_idleConnection;
	private Socket m_sendConnection;
	private BufferedReader m_reader;
	private int m_iSnmpPort;
	private WelnomexTrapManager m_manager;

	@BeforeEach
	void connect() throws Exception
	{
		m_pem = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		m_pem.setSoTimeout(10000);
		WelnomexTrapProcessor processor = new WelnomexTrapProcessor("127.0.0.1", m_pem.getLocalPort());
		// PEMSocket's constructor opens one connection; its thread closes it and opens the one it sends on
		m_idleConnection = m_pem.accept();
		m_sendConnection = m_pem.accept();
		m_sendConnection.setSoTimeout(200);
		m_reader = reader(m_sendConnection);
		m_iSnmpPort = TrapEncoder.freeUdpPort();
		m_manager = new WelnomexTrapManager(processor, m_iSnmpPort);
		m_manager.startTrapReceiver();
		assertEquals("Event 70 : ready :", sendUntilLine(m_iSnmpPort, testTrap("ready"), m_reader));
	}

	@AfterEach
	void close() throws Exception
	{
		m_manager.stopTrapReceiver();
		// the receive is not interrupted: one more datagram lets the loop end
		send(m_iSnmpPort, new byte[0]);
		m_idleConnection.close();
		m_sendConnection.close();
		m_pem.close();
	}

	private static BufferedReader reader(Socket connection) throws Exception
	{
		return new BufferedReader(new InputStreamReader(connection.getInputStream()));
	}

	@Test
	void reconnectsAfterTheServerClosesTheConnection() throws Exception
	{
		m_sendConnection.close();
		m_pem.setSoTimeout(200);
		Socket newConnection = null;
		// traps go on until one fails to send, which starts the reconnect
		for (int i = 0; newConnection == null && i < 50; i++)
		{
			send(m_iSnmpPort, testTrap("lost"));
			try
			{
				newConnection = m_pem.accept();
			}
			catch (SocketTimeoutException ex)
			{
				// not failed yet
			}
		}
		assertNotNull(newConnection, "the processor did not connect again");
		try (Socket connection = newConnection)
		{
			connection.setSoTimeout(200);
			assertEquals("Event 70 : after reconnect :", sendUntilLine(m_iSnmpPort, testTrap("after reconnect"), reader(connection)));
		}
	}

	@Test
	void busyPortFailsTheNewManager()
	{
		assertThrows(UncheckedIOException.class, () -> new WelnomexTrapManager(aMessage -> { }, m_iSnmpPort));
	}

	@Test
	void dropsDatagramsThatAreNotTraps() throws Exception
	{
		send(m_iSnmpPort, "not a trap".getBytes());
		// a long-form length of five bytes makes the decoder throw a RuntimeException
		send(m_iSnmpPort, new byte[] {0x30, (byte) 0x85, 1, 1, 1, 1, 1});
		assertEquals("Event 70 : good :", sendUntilLine(m_iSnmpPort, testTrap("good"), m_reader));
	}

	@Test
	void stopsAfterThePendingReceive() throws Exception
	{
		m_manager.stopTrapReceiver();
		send(m_iSnmpPort, testTrap("pending"));
		Thread.sleep(300);
		send(m_iSnmpPort, testTrap("after stop"));
		m_sendConnection.setSoTimeout(1000);
		List<String> forwarded = new ArrayList<>();
		try
		{
			for (String strLine; (strLine = m_reader.readLine()) != null; )
			{
				forwarded.add(strLine);
			}
		}
		catch (SocketTimeoutException ex)
		{
			// nothing more was forwarded
		}
		assertTrue(forwarded.size() <= 1, forwarded.toString());
		assertFalse(forwarded.contains("Event 70 : after stop :"), forwarded.toString());
	}
}

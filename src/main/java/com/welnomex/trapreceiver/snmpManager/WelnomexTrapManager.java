package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.utils.WelnomexTrapLogger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Receives SNMP trap datagrams and passes the decoded messages
 * to the trap processor.
 */
public class WelnomexTrapManager implements Runnable
{
	/**
	 * Datagrams longer than this are cut to 512 bytes by receive, and the cut encoded lengths then
	 * fail the bounds checks.
	 */
	public static final int MAXSIZE = 512;

	private DatagramSocket trapSocket;
	private Thread receiveTrapThread;
	private ISnmpTrapProcessor trapSender;

	private int m_iSnmpPortNum;

   /**
    * Constructor 
    * Opens the socket listening for SNMP messages
    * @param myListener the processor the received traps are passed to
    * @param iPortNum the port to listen on
    */
	public WelnomexTrapManager(ISnmpTrapProcessor myListener, int iPortNum)
	{
		m_iSnmpPortNum = iPortNum;

		try
		{
			trapSender = myListener;
			// If the port cannot be opened, the error is logged and thrown to the caller.
			trapSocket = new DatagramSocket(m_iSnmpPortNum);
			receiveTrapThread = new Thread(this);

		}
		catch (SocketException exSock)
		{
			WelnomexTrapLogger.instance().logError("ERROR - IO Exception creating SNMP trap socket.");
			throw new UncheckedIOException(exSock);
		}
	}
	
	/**
	 * Start the trap manager receiver thread
	 */
	public void startTrapReceiver()
	{
		if (!receiveTrapThread.isAlive())
		{
	        // A finished Thread cannot be restarted, so a new one is made each time.
	        receiveTrapThread = new Thread(this);
	        receiveTrapThread.start();
		}
	}
	
	/**
	 * Stop the trap manager receiver thread
	 */
	public void stopTrapReceiver()
	{
		// The flag is checked only between datagrams, so the loop ends after the next receive
		// returns.
		receiveTrapThread.interrupt();
	}
	
	/**
	 * Run method for the Thread
	 */
	public void run()
	{

		// wait for the next trap to be received
		while (!receiveTrapThread.isInterrupted())
		{
			DatagramPacket trapPacket = new DatagramPacket(new byte[MAXSIZE], MAXSIZE);
			// Every failure is logged per datagram and the loop goes on. The RuntimeException
			// catch keeps one malformed trap from ending the thread.
			try
			{
				// block waiting for the next data packets
				trapSocket.receive(trapPacket);
				// This is the whole 512-byte buffer, zero-padded past getLength(). Parsing stops
				// at the encoded lengths.
				byte[] trapData = trapPacket.getData();

				// create a message from the received bytes and dispatch to the
				// trap sender
				WelnomexTrapMessage aMsg = new WelnomexTrapMessage(trapData);
				trapSender.processTrap(aMsg.getPEMMessage());
			}
			catch (IOException exIO)
			{
				WelnomexTrapLogger.instance().logError("ERROR -  IO Exception receivng SNMP trap message.");
			}
			catch (WelnomexTrapException exTrap)
			{
				WelnomexTrapLogger.instance().logError("ERROR - Error decoding Welnomex/One trap: " + exTrap.getMessage());
			}
			catch (RuntimeException exRuntime)
			{
				WelnomexTrapLogger.instance().logError("ERROR - Error decoding Welnomex/One trap: " + exRuntime);
			}
		}
	}

}

package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;
import com.welnomex.trapreceiver.pemAgent.PEMSocket;
import com.welnomex.trapreceiver.utils.WelnomexTrapLogger;

/**
 * 
 * Forwards received SNMP traps to the PEM server
 */
public class WelnomexTrapProcessor implements ISnmpTrapProcessor
{

	private String m_strPEMServer;
	private int m_iPEMSocket;
	private PEMSocket m_ServerSocket = null;

	/**
	 * @param strPemServer the PEM server
	 * @param iPemSocket the PEM server port
	 */
	public WelnomexTrapProcessor(String strPemServer, int iPemSocket)
	{
		m_strPEMServer = strPemServer;
		m_iPEMSocket = iPemSocket;

		    // Create a PEM Agent which will create a client socket and
			// connect to the server
			m_ServerSocket = new PEMSocket(strPemServer,m_iPEMSocket);
			// Connecting runs on its own thread, so traps that arrive before it connects are
			// logged and discarded.
			m_ServerSocket.startSocketThread();


	}

	/**
	 * Process the trap
	 * 
	 * @param aMessage
	 */
	public void processTrap(PEMMessage aMessage)
	{
		// Traps are never queued. While disconnected they are only logged.
		if (m_ServerSocket.getConnectionStatus())
	    {
			boolean bSendStat =	m_ServerSocket.SendPEMMessage(aMessage);
			// The trap whose send failed is not resent.
			if (!bSendStat)
			{			
				// connection must have dropped, try to reconnect
				m_ServerSocket.startSocketThread();
			}
	    }
		else
		{
			// if not connected just do a log
			WelnomexTrapLogger.instance().logMessage("Smnp trap discarded, not connected to PEM.");	
		}
	}

}

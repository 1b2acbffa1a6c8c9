package com.welnomex.trapreceiver.pemAgent;

import com.welnomex.trapreceiver.utils.WelnomexTrapLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Holds one TCP connection to the PEM server. The constructor connects at once, and run() releases
 * the current send socket and connects again.
 */
public class PEMSocket implements Runnable {

	private Socket m_PEMListenSocket = null;
	private Socket m_SendSocket = null;
	private OutputStream m_OutStream = null;
	private Thread socketThread;
	private OutputStreamWriter m_OutWriter=null;
	
	private boolean m_bHaveConnection = false;
	
	private String m_Host = null;
	private int m_Port = 0;
	
	
	
	//-------------------------------------------------------------------------
	//  PEMSocket(host, port): Constructor
	//-------------------------------------------------------------------------

	public PEMSocket(String host, int port) {
		super();

		socketThread = new Thread(this);
		m_Host = host;
		m_Port = port;
		
		//connect to the PEM Server
		 if (connectToPEMServer()) {
			WelnomexTrapLogger.instance().logMessage("PEM listening socket opened.");
			System.out.println("PEM listening socket opened");
		}
	}

	
	/*  connectToPEMServer(): Connect to the PEM Server */
	
	private boolean connectToPEMServer() {
		
		boolean connected = false;

		try {
			// On failure the field is set to null, so run() never reuses a socket from an earlier
			// attempt. A socket from an earlier attempt is closed first.
			if (m_PEMListenSocket != null) {
				m_PEMListenSocket.close();
			}
			m_PEMListenSocket = new Socket(m_Host, m_Port);
			connected = true;
		} catch (UnknownHostException e) {
			WelnomexTrapLogger.instance().logError("ERROR - IO Exception opening PEM socket(unknown host)");
			m_PEMListenSocket = null;
		} catch (IOException e) {
			WelnomexTrapLogger.instance().logError("ERROR - IO Exception opening PEM socket");
			m_PEMListenSocket = null;
		}
		
		return connected;
	}
		
	// connection thread management
	public void startSocketThread() {
	
		// A finished Thread cannot be restarted, so a new one is made each time. It is started
		// only when the previous one is no longer alive.
		if (socketThread.isAlive() == false) {
			socketThread = new Thread(this);
			socketThread.start();
		  }	
	}
 
	
	/* getConnectionStatus(): Return the Connection Status */
	
	public synchronized boolean getConnectionStatus() {
		return m_bHaveConnection;
	}

	
	/* setConnection(Boolean): Set/unset the connection */
	
	public synchronized void setConnection(boolean bConnectStat) {
		m_bHaveConnection = bConnectStat;
	}

	
	/*public void run: The thread that opens the socket  */
	
	public void run() {
				
		// The status stays false for the whole reconnect and becomes true only once the new socket
		// is the send socket.
		setConnection(false);
		
		// The old send socket and its writer are released, so nothing is sent on it again.
		ReleasePEMSocket();
		
		//attempt to connect to the PEM Server again.
		if (!connectToPEMServer()) {
			WelnomexTrapLogger.instance().logError("ERROR - IO Exception opening PEM socket");
			return;
		}
		
		if (m_PEMListenSocket != null) {
			try {
				m_SendSocket = m_PEMListenSocket;
				m_SendSocket.setTcpNoDelay(true);
				WelnomexTrapLogger.instance().logMessage("Connection make to PEM successfully");
				setConnection(true);
			} catch (IOException exIO) {
				WelnomexTrapLogger.instance().logError("ERROR - IO Exception connecting to PEM");
			}        
		}
	}

		
	/*  SendPEMMessage(PEMMessage message):  Send PEM message to socket */
	
	public boolean SendPEMMessage(PEMMessage aMessage) {
		
		boolean bStat = true;
		
		if (m_SendSocket != null) {
			String strMessage = aMessage.getData();
			int iStrLen = strMessage.length();
			try {
				// The writer is made once per socket and reused. ReleasePEMSocket clears it so the
				// next socket gets its own writer.
				if (m_OutStream == null) {
					m_OutStream = m_SendSocket.getOutputStream();
					m_OutWriter = new OutputStreamWriter(m_OutStream);
					}

				m_OutWriter.write(strMessage, 0, iStrLen);
				m_OutWriter.flush();
				WelnomexTrapLogger.instance().logMessage("Sent message to PEM OK");
			}
			catch (IOException exIO) {
				WelnomexTrapLogger.instance().logError("ERROR - IO Exception getting or writing PEM message to output stream");
				// Any write failure drops the socket. Later sends return false until run()
				// connects again.
				ReleasePEMSocket();
				bStat = false;
			}
		} else {
			bStat = false;
		}
		return bStat;
	}

	
	/*  ReleasePEMSocket(): Closes the current PEM socket and releases resources */
	
	private void ReleasePEMSocket() {
		
		setConnection(false);
		
		try {
			if (m_SendSocket != null) {
				m_SendSocket.close();
				m_SendSocket = null;
			}
			m_OutWriter = null;
			m_OutStream = null;
		} catch (IOException exIO) {
			WelnomexTrapLogger.instance().logError("ERROR - IO Exception closing PEM socket");
		} finally {
			// The fields are cleared even when close() throws, so a socket whose close failed is
			// never kept.
			m_OutWriter = null;
			m_OutStream = null;
			m_SendSocket = null;
		}
	}
}

/*
 * Starts the trap receiver. main reads the -debug switch, then building the agent reads am.conf
 * for the PEM host, PEM port and SNMP port. Only if that read succeeds does it wire a
 * WelnomexTrapProcessor aimed at the PEM server into a WelnomexTrapManager on the SNMP port and
 * start it. readConfig fills the three config fields and the constructor then reads them, so it
 * must run before those objects are built.
 */
package com.welnomex.trapreceiver;

import com.welnomex.trapreceiver.snmpManager.WelnomexTrapManager;
import com.welnomex.trapreceiver.snmpManager.WelnomexTrapProcessor;
import com.welnomex.trapreceiver.utils.WelnomexTrapLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class WelnomexSnmpAgent {
	
	public static final String PEM_HOST="PEM_HOST";
	public static final String PEM_SOCKET="PEM_SOCKET";
	public static final String SNMP_PORT="SNMP_PORT";
	
	
	//config file settings
	private String m_strPEMServer;
	/**
	 * Stay 0, and the host stays null, when their key is missing from the file; the components are
	 * then built with those values anyway.
	 */
	private int m_iPEMSocketNum;
	private int m_iSnmpPortNum;
	
	public WelnomexSnmpAgent() {
		super();
		if (readConfig()) {
			WelnomexTrapProcessor myProcessor = new WelnomexTrapProcessor(m_strPEMServer, m_iPEMSocketNum);
			WelnomexTrapManager myManager = new WelnomexTrapManager(myProcessor, m_iSnmpPortNum);
			myManager.startTrapReceiver();
		} else {
			//could not read config
			WelnomexTrapLogger.instance().logError("ERROR - Unable to read config file (am.conf)");
		}
	}
	
	/**
	 * Returns false only when the file cannot be opened or read, or when a port value fails
	 * Integer.parseInt; keys parsed before the failure keep their values. The relative name is
	 * resolved against the working directory.
	 */
	private boolean readConfig() {
		
		System.out.println("In ReadConfig");
		
		boolean bReadOK = true;
		
		File configFile = new File("am.conf");
		
		try (BufferedReader input =  new BufferedReader(new FileReader(configFile))) {
			String strLine;
			
			while ((strLine = input.readLine()) != null) {
				if ((strLine.length() > 0) && (!strLine.startsWith("#"))) {
				   // Keys match as line prefixes and the value is the rest of the line, trimmed;
				   // for example "PEM_SOCKET  9000" yields 9000. Blank lines, lines starting with
				   // # and lines with no known prefix are skipped.
				   if (strLine.regionMatches(0, PEM_HOST, 0, PEM_HOST.length())) {
				   	 String strTemp = strLine.substring(PEM_HOST.length());
				   	 m_strPEMServer = strTemp.trim();
				   } else if (strLine.regionMatches(0, PEM_SOCKET, 0, PEM_SOCKET.length())) {
				   	 String strTemp = strLine.substring(PEM_SOCKET.length());
				   	 String strSocket = strTemp.trim();
				   	 m_iPEMSocketNum = Integer.parseInt(strSocket);
				   } else if (strLine.regionMatches(0, SNMP_PORT, 0, SNMP_PORT.length())) {
				   	 String strTemp = strLine.substring(SNMP_PORT.length());
				   	 String strPort = strTemp.trim();
				   	 m_iSnmpPortNum = Integer.parseInt(strPort);
				   }
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			bReadOK = false;
		}
		System.out.println("Finished Reading Config: " + m_strPEMServer + ":" + m_iPEMSocketNum);
		System.out.flush();
		return bReadOK;
	}

	public static void main(String[] args) {


		/* get the parameters that have been passed in */
		int iNumArgs = args.length;
		for (int i=0; i< iNumArgs; i++) {
			// Matched case-insensitively at any position; debug is set before the agent is built,
			// so it covers startup logging.
			if (args[i].equalsIgnoreCase("-debug")) {
			 	WelnomexTrapLogger.instance().setDebug(true);
			}
		}
		WelnomexTrapLogger.instance().showVersion();
		
		//start the agent up now
		new WelnomexSnmpAgent();
	}
}

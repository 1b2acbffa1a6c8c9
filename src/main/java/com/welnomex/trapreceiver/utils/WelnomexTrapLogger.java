/*
 * Keeps one shared logger, created on the first instance() call, that writes to standard output;
 * messages print only after setDebug(true), while errors and the version line always print.
 */
package com.welnomex.trapreceiver.utils;

public class WelnomexTrapLogger {
	
	private String 	m_strVersion = "3.0";
	
	private boolean	m_bDebugOn = false;
	
	private static WelnomexTrapLogger m_LoggerInstance = null;
	
	private WelnomexTrapLogger() {
	}
	
	public static WelnomexTrapLogger instance() {
		
		// if the instance is null, create a new instance
		
		if (m_LoggerInstance == null ) {
			m_LoggerInstance = new WelnomexTrapLogger();
		}
		return m_LoggerInstance;
	}
	
	public void setDebug ( boolean bDebug ) {
		
		m_bDebugOn = bDebug;
	}
	
	
	public void logMessage (String strMsg) {
		
		// Off by default, so debug output is suppressed until enabled.
		if (m_bDebugOn) {
			System.out.println ( strMsg );
		}
	}
	
	
	public void logError ( String strMsg ) {
		
		System.out.println ( strMsg );
	}
	
	
	public void showVersion () {
		
		System.out.println ("AMSNMPAdapter version: " + m_strVersion);
	}
	
}

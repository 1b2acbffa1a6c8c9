/*
 * Wraps one event as the text sent to the PEM server, formatted once in the constructor and logged
 * there; for type 3 and data "x" the text is "Event 3 : x :\n".
 */
package com.welnomex.trapreceiver.pemAgent;

import com.welnomex.trapreceiver.utils.WelnomexTrapLogger;

public class PEMMessage {

	private String m_strMessageData;
	
	
	//-------------------------------------------------------------------------
	//  PEMMessage(int type, String data): 
	//-------------------------------------------------------------------------

	public PEMMessage(int iTrapType, String strData) {
		super();

		m_strMessageData = new StringBuffer("Event ").append(iTrapType).append(" : ").append(strData).append(" :\n").toString(); 
		WelnomexTrapLogger.instance().logMessage(new StringBuffer("PEM Message: ").append(m_strMessageData).toString());
	}

	public String getData() {
		return m_strMessageData;
	}
}

/*
 * Serves as the base for the trap decoders. The constructor takes the bindings SEQUENCE off the
 * PDU stream and keeps its content as m_varBinds. getNextVarBind then reads one binding at a time
 * from it as an SnmpVarBindPair, and subclasses store the finished PEM message in m_PemMessage for
 * getPEMMessage.
 */
package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;
import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

/**
 * Holds the variable bindings of a trap and the PEM message built from them
 */
public class WelnomexVarBinds 
{
    protected ByteArrayInputStream m_varBinds;
    protected int m_iVarBindingsLength;
    /**
     * Stays null until a subclass constructor assigns it, either directly or through
     * setPEMMessage.
     */
    protected PEMMessage m_PemMessage;
    
	/**
	 * @param varBinds the input byte stream containing variable bindings
	 */
	public WelnomexVarBinds(ByteArrayInputStream varBinds) throws WelnomexTrapException
	{

		int idOctet = varBinds.read();
		if (idOctet == WelnomexSnmpUtils.SEQUENCE_TAG)
		{
			m_iVarBindingsLength = WelnomexSnmpUtils.getFieldLength(varBinds);
			// A length of 0 is accepted and gives an empty stream, so a subclass reading it sees
			// no bindings.
			if (m_iVarBindingsLength < 0 || m_iVarBindingsLength > varBinds.available())
			{
				throw new WelnomexTrapException("Extracting Variable bindings");
			}
			byte[] varBindBuf = new byte[m_iVarBindingsLength];
			varBinds.read(varBindBuf, 0, m_iVarBindingsLength);
			this.m_varBinds = new ByteArrayInputStream(varBindBuf);
		}
		else
		{
			throw new WelnomexTrapException("Extracting Variable bindings");
		}
	}
	
	/**
	 * Returns the next variable binding
	 * 
	 * @return SnmpVarBindPair The parsed variable binding
	 */
	protected SnmpVarBindPair getNextVarBind()throws WelnomexTrapException
	{
	    int idOctet = m_varBinds.read();
		if (idOctet == WelnomexSnmpUtils.SEQUENCE_TAG)
		{
			// The declared binding length must fit in what is left, so a binding claiming 30 bytes
			// with 10 remaining throws instead of yielding a short pair.
			int iBindingLength = WelnomexSnmpUtils.getFieldLength(m_varBinds);
			if (iBindingLength < 0 || iBindingLength > m_varBinds.available())
			{
				throw new WelnomexTrapException("Extracting Variable binding pair");
			}
			byte[] varBindBuf = new byte[iBindingLength];
			m_varBinds.read(varBindBuf, 0, iBindingLength);
			return new SnmpVarBindPair(new ByteArrayInputStream(varBindBuf));
		}
		else
		{
			throw new WelnomexTrapException("Extracting Variable binding pair");
		}
	}

	protected void setPEMMessage(int iTrapType, String strMessage)
	{
	    m_PemMessage = new PEMMessage(iTrapType,strMessage);
	}

	protected PEMMessage getPEMMessage()
	{
	    return m_PemMessage;
	}

}

/*
 * Decodes one received SNMPv1 trap datagram by walking the outer SEQUENCE, the version INTEGER and
 * the community OCTET STRING in order, then copying the trap PDU bytes into their own stream for
 * WelnomexTrapPdu. Each field's tag is checked before use and any mismatch throws
 * WelnomexTrapException, so a constructed object always holds a parsed PDU.
 */
package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;
import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

/**
 * 
 * The message received from SNMP
 */
public class WelnomexTrapMessage
{
	public static final int MAXSIZE = 512;

	private ByteArrayInputStream trapDataStream;
	private int m_snmpVersion;
	private String m_strCommunity;
	private WelnomexTrapPdu m_trapPdu;
	   
	/**
	* Constructor - Create a WelnomexTrapMessage
	* @param trapData bytes received from SNMP
	* 
	************************************************************/
	public WelnomexTrapMessage(byte[] trapData) throws WelnomexTrapException
	{
		trapDataStream = new ByteArrayInputStream(trapData);

	    int iLengthComponent;  
		int idOctet = trapDataStream.read();
		if(idOctet == WelnomexSnmpUtils.SEQUENCE_TAG)
		{
		    iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapDataStream);
		    idOctet = trapDataStream.read();
	    
		    // read the version
		    if (idOctet == WelnomexSnmpUtils.INTEGER_TAG)
		    {
		        iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapDataStream);
		        // Only one content byte is taken as the version, whatever length was just read, so
		        // the community tag is expected right after it.
		        m_snmpVersion = trapDataStream.read();
		        
		        // read the community
		        idOctet = trapDataStream.read();
		        if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		        {
				    iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapDataStream);
				    // Rejects a negative length or one longer than the bytes left, for example a
				    // community length of 20 with 12 bytes remaining, before getStringData reads
				    // it.
				    if (iLengthComponent < 0 || iLengthComponent > trapDataStream.available())
				    {
						throw new WelnomexTrapException("SNMP community field");
				    }
				    m_strCommunity = WelnomexSnmpUtils.getStringData(iLengthComponent,trapDataStream);

				    // read the trap pdu
				    idOctet = trapDataStream.read();
				    if(idOctet == WelnomexSnmpUtils.TRAPV1PDU_TAG) // Trap PDU
				    {
						iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapDataStream);
						if (iLengthComponent < 0 || iLengthComponent > trapDataStream.available())
						{
							throw new WelnomexTrapException("Trap PDU");
						}
						// Copying exactly the declared PDU length limits WelnomexTrapPdu's reads
						// to this PDU.
						byte[] pduBuf = new byte[iLengthComponent];
						trapDataStream.read(pduBuf, 0, iLengthComponent);
						this.m_trapPdu    = new WelnomexTrapPdu(new ByteArrayInputStream(pduBuf));
				    }
				    else
				    {
						throw new WelnomexTrapException("Trap PDU");
				    }
				    
		        }
				else
				{
					throw new WelnomexTrapException("SNMP community field");
				}
		    }
			else
			{
				throw new WelnomexTrapException("SNMP version field");
			}
		}
		else
		{
			throw new WelnomexTrapException("Error Creating trap message.");
		}
		
	}
	
	/**
	 * @return the PEM message built from the trap's variable bindings
	 */
	public PEMMessage getPEMMessage()
	{
		// The constructor either sets m_trapPdu and its bindings or throws, so this returns
		// whatever message the matching trap subclass stored.
		return m_trapPdu.getVarBinds().getPEMMessage();
	}

}

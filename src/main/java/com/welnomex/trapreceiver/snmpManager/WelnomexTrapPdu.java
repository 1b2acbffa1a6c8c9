/*
 * Decodes the body of an SNMPv1 trap PDU in a fixed order: enterprise OID, agent address, generic
 * trap type, specific trap type and time ticks, each consumed from the same stream. The specific
 * trap type then selects which WelnomexVarBinds subclass parses the rest of that stream, and the
 * result is kept for getVarBinds. Any unexpected tag or value throws WelnomexTrapException.
 */
package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

/**
 * 
 * Parses the values in WelnomexTrapPdu
 */
public class WelnomexTrapPdu
{
	private ByteArrayInputStream trapPduStream;

	private int m_iTrapID;

	private WelnomexVarBinds m_varBinds;

	/**
	 * @param pduData
	 * 
	 * Constructor - Parses the values in WelnomexTrapPdu from SNMP
	 */
	public WelnomexTrapPdu(ByteArrayInputStream pduData) throws WelnomexTrapException
	{
		trapPduStream = pduData;

		int iLengthComponent;
		
	    int idOctet = trapPduStream.read();
		if (idOctet == WelnomexSnmpUtils.OID_TAG)
		{
		    // The enterprise OID is not kept; it is skipped only so that the stream reaches the
		    // agent address.
		    WelnomexSnmpUtils.skipOID(trapPduStream);

		    // get the sending agent address
		    idOctet = trapPduStream.read();
		    if(idOctet == WelnomexSnmpUtils.IPADDR_TAG)
		    {
			    iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapPduStream);
			    if (iLengthComponent < 0 || iLengthComponent > trapPduStream.available())
			    {
				    throw new WelnomexTrapException("Sending Agent address field");
			    }
			    // The address bytes are read into ipBuf to move the stream past them; the length
			    // check above keeps this read within the PDU.
			    byte[] ipBuf = new byte[iLengthComponent];
			    trapPduStream.read(ipBuf, 0, iLengthComponent);

			    // get the generic enterprise trap type
			    idOctet = trapPduStream.read();
			    if(idOctet == WelnomexSnmpUtils.INTEGER_TAG)
			    {
				    iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapPduStream);
				    // As with the specific trap type below, a single content byte is read whatever
				    // length was just decoded, so the value is expected to fit in one byte.
				    int iGenericTrapType = trapPduStream.read();
	
					// an Enterprise Specific Trap should be of Generic Type 6
					if (iGenericTrapType == WelnomexSnmpUtils.ENTERPRISE_SPECIFIC)
					{
					    // get the Welnomex enterprise specific trap type
					    idOctet = trapPduStream.read();
					    if(idOctet == WelnomexSnmpUtils.INTEGER_TAG)
					    {
						    iLengthComponent = WelnomexSnmpUtils.getFieldLength(trapPduStream);
						    int iWelnomexTrapType = trapPduStream.read();
						    
						    // get the time
						    idOctet = trapPduStream.read();
						    if(idOctet == WelnomexSnmpUtils.TIMETICK_TAG)
						    {
								// After the time ticks the stream sits at the bindings SEQUENCE,
								// which the chosen subclass constructor reads through
								// WelnomexVarBinds.
								WelnomexSnmpUtils.skipTimeTicks(trapPduStream);
								
								switch (iWelnomexTrapType)
								{
									case WelnomexSnmpUtils.TESTTRAP_TAG: // test trap
									{
										m_varBinds = new WelnomexTestTrap(trapPduStream);
										break;
									}
									case WelnomexSnmpUtils.APPLICATIONTRAP_TAG: // application trap
									{
										m_varBinds = new WelnomexApplicationTrap(trapPduStream);
										break;
									}
									case WelnomexSnmpUtils.RESOURCETRAP_TAG: // resource trap
									{
										m_varBinds = new WelnomexResourceTrap(trapPduStream);
										break;
									}
									default:
									{
										
										// Every trap type without a matching subclass is rejected
										// here, so m_varBinds is always set when construction
										// succeeds.
										throw new WelnomexTrapException("Unexpected Welnomex/One trap type");
									}
								}
						    }
							else
							{
								
								throw new WelnomexTrapException("SNMP time tick field");
							}
					    }
						else
						{
							
							throw new WelnomexTrapException("Welnomex/One trap type field");
						}
					}
					else
					{
						
						throw new WelnomexTrapException("Unexpected generic trap type");
					}
			    }
				else
				{
					
					throw new WelnomexTrapException("Generic trap type field");
				}
		    
		    }
			else
			{
				throw new WelnomexTrapException("Sending Agent address field");
			}
		}
		else
		{
			
			throw new WelnomexTrapException("Enterprise Object Identifier field");
		}
	}
	
	/**
	 * @return the variable bindings of the parsed trap
	 */
	public WelnomexVarBinds getVarBinds()
	{
		return m_varBinds;
	}

}

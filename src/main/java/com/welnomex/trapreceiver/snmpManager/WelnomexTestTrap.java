package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;
import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

//--------------------------------------------------------------------------
//
// Welnomex/One custom SNMP trap definitions                                           
//
// Description: 
//-- Handles the Welnomex Test traps (trap type 70).
//-- The trap carries a single trapDescription variable binding.
//--------------------------------------------------------------------------
public class WelnomexTestTrap extends WelnomexVarBinds
{
	// Instance variables	
	private String m_strClassName = "WelnomexTestTrap";
	/**
	 * Must match the case 70 that WelnomexTrapPdu dispatches on.
	 */
	private int m_iTrapType = WelnomexSnmpUtils.TESTTRAP_TAG;
	private String  m_trapDescription = "";

	// Class variables
	public static final int    ID_TRAP_DESCRIPTION         =   (0x41);

	/**
	* Constructor
	* Parses the values for the Welnomex/One test trap type
	* 
	* @param varBindBytes
	* 
	****************************************************************/
		public WelnomexTestTrap(ByteArrayInputStream varBindBytes)throws WelnomexTrapException 
        {
		    super(varBindBytes);
		            
		    // Only the first binding is read; any later bindings are ignored.
		    SnmpVarBindPair varBindDescription = getNextVarBind();
		    if (varBindDescription.getObjectID() != ID_TRAP_DESCRIPTION)
		    {
		        throw new WelnomexTrapException("("+m_strClassName+") Unknown object type");
		    }
		    
		    ByteArrayInputStream valueStream = varBindDescription.getValue();
		    // The value keeps its own tag, and only an OCTET STRING (0x04) is accepted.
		    int idOctet = valueStream.read();
		    if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		    {
		        int iLength = WelnomexSnmpUtils.getFieldLength(valueStream);
		        // A negative length, or one past the remaining bytes, throws before any read.
		        if (iLength < 0 || iLength > valueStream.available())
		        {
		            throw new WelnomexTrapException("("+m_strClassName+") Extracting trapDescription ");
		        }
		        m_trapDescription = WelnomexSnmpUtils.getStringData(iLength, valueStream);
		    }
		    else
		    {
		        throw new WelnomexTrapException("("+m_strClassName+") Extracting trapDescription ");
		    }
		    
		    // build the PEM message
			m_PemMessage = new PEMMessage(m_iTrapType,m_trapDescription);
 
        } // end of constructor 
	
	
} // end class

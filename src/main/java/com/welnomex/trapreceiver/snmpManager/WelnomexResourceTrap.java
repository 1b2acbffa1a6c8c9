/*
 * Decodes the variable bindings of a Welnomex/One resource trap into a PEM message. The inherited
 * WelnomexVarBinds constructor isolates the bindings sequence. This constructor then pulls the
 * bindings out one at a time with getNextVarBind and hands each to the superclass setter chosen by
 * its object id. Once the bindings are exhausted it turns the numeric subtype into a display name
 * and builds the text that becomes m_PemMessage. WelnomexTrapPdu creates this class when the
 * enterprise specific trap type is RESOURCETRAP_TAG, and WelnomexTrapMessage later reads the
 * result through getPEMMessage.
 */
package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;
import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

//--------------------------------------------------------------------------
//
// Welnomex/One custom SNMP trap definitions                                           
//
// Description: 
//-- Handles the Welnomex Resource traps (trap type 90).
//--
//--   WelnomexResourceTrap  TYPE ::=  
//--          class      enterprise
//--          order      90
//--          vars       { trapSubtype,
//--                       thresholdOperator,  
//--                       offendingValue,  
//--                       thresholdValue,
//--                       offendingContent,
//--                       trapSeverity,
//--                       trapTimestamp,
//--                       trapName,
//--                       deviceTrapped,
//--                       numberOfOccurrences }
//--   ::= 90
//--
//--------------------------------------------------------------------------
public class WelnomexResourceTrap extends WelnomexCommonTrap
{
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Acme Systems\n" +
		"5724-L62\n" +
		"\n" +
		"(C) Copyright Acme Systems 2004 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n" +
		"\n" +
		"%Z%%M%  %I%  %W% %G% %U%\n";

	// Class variables
	//--------------------------------------------------------------------------
	//--   Resource trap subtypes
	//-- 20  =  AMAvgPlatformCPUUsage
	//-- 21  =  AMAvgJVMCPUUsage
	//-- 22  =  AMJVMHeapSize
	//-- 23  =  AMAvgJVMHeapSize
	//-- 24  =  AMGCFrequency
	//-- 25  =  AMGCTime
	//-- 26  =  AMJDBCPoolPercentInUse
	//-- 27  = AMThreadPoolPercentInUse
	//-- 28  = AMJCAPoolPercentInUse
	//-- 29  = AMRequestFrequency
	//-- 30  = AMNumberOfUserSessions
	//-- 31  = AMAvailability
	//-- 32  = AMAvgResponseTime
	//-- 33  = AMServletErrorRate
	//--
	//--------------------------------------------------------------------------
	public static final int SUBTYPE_AVG_CPU_USE = 0x14;
	public static final int SUBTYPE_AVG_JVM_USE = 0x15;
	public static final int SUBTYPE_JVM_HEAP = 0x16;
	public static final int SUBTYPE_AVG_JVM_HEAP = 0x17;
	public static final int SUBTYPE_GC_FREQ = 0x18;
	public static final int SUBTYPE_GC_TIME = 0x19;
	public static final int SUBTYPE_JDBC_POOL_USE = 0x1a;
	public static final int SUBTYPE_THREAD_POOL_USE = 0x1b;
	public static final int SUBTYPE_JCA_POOL_USE = 0x1c;
	public static final int SUBTYPE_REQ_FREQ = 0x1d;
	public static final int SUBTYPE_NUM_USER_SESS = 0x1e;
	public static final int SUBTYPE_AVAIL = 0x1f;
	public static final int SUBTYPE_AVG_RESP_TIME = 0x20;
	public static final int SUBTYPE_SERVLET_ERR_RATE = 0x21;

	/**
	* Constructor
	* Parses the values for the Welnomex/One resource trap type
	*
	* @param varBindBytes
	*
	****************************************************************/
	public WelnomexResourceTrap(ByteArrayInputStream varBindBytes)
		throws WelnomexTrapException
	{
		// Must run first: it consumes the outer SEQUENCE from the PDU stream and leaves m_varBinds
		// holding only the binding bytes, which the loop below reads to the end.
		super(varBindBytes);
		m_strClassName = "WelnomexResourceTrap";
		// Must match the case 90 that WelnomexTrapPdu dispatches on.
		m_iTrapType = WelnomexSnmpUtils.RESOURCETRAP_TAG;
		
		// Each pass consumes exactly one complete binding, so the loop ends once every binding has
		// been read. An empty bindings sequence skips the loop and leaves the fields as the
		// superclass set them.
		while (m_varBinds.available() > 0)
		{
		    SnmpVarBindPair varBind = getNextVarBind();
			// SnmpVarBindPair takes the object id from the last byte of the binding's OID, so
			// bindings are matched on that byte alone. An OID whose final byte equals ID_SEVERITY
			// goes to setSeverity whatever its earlier components are, and since the byte is
			// signed, final bytes of 0x80 and above give negative ids.
			switch (varBind.getObjectID())
			{
				case ID_TRAP_SUBTYPE:
				{
					setTrapSubtype(varBind);
					break;
				}
				case ID_THRESHOLD_OPERATOR:
				{
					setThresholdOperator(varBind);
					break;
				}
				case ID_OFFENDING_VALUE:
				{
					setOffendingValue(varBind);
					break;
				}
				case ID_THRESHOLD_VALUE:
				{
					setThresholdValue(varBind);
					break;
				}
				case ID_OFFENDING_CONTENT:
				{
					setOffendingContent(varBind);
					break;
				}
				case ID_SEVERITY:
				{
					setSeverity(varBind);
					break;
				}
				case ID_TIMESTAMP:
				{
					setTimestamp(varBind);
					break;
				}
				case ID_NAME:
				{
					setName(varBind);
					break;
				}
				case ID_DEVICE:
				{
					setDevice(varBind);
					break;
				}
				case ID_NUMBER_OF_OCCURENCES:
				{
					setNumberOfOccurences(varBind);
					break;
				}
				default:
				{
					// Any object id outside the ten listed cases aborts the whole trap: no PEM
					// message is built and the exception propagates up through WelnomexTrapPdu and
					// WelnomexTrapMessage.
					throw new WelnomexTrapException("( " + m_strClassName + ") Unknown object type");
				}
			}	
		}
		
		// Runs only after every binding has been consumed, so it sees m_iSubType as the setters
		// left it; for example 0x1d (29) yields AMRequestFrequency.
		switch (m_iSubType)
		{
			case SUBTYPE_AVG_CPU_USE:
			{
				m_strSubType = "AMAvgPlatformCPUUsage";
				break;
			}
			case SUBTYPE_AVG_JVM_USE:
			{
				m_strSubType = "AMAvgJVMCPUUsage";
				break;
			}
			case SUBTYPE_JVM_HEAP:
			{
				m_strSubType = "AMJVMHeapSize";
				break;
			}
			case SUBTYPE_AVG_JVM_HEAP:
			{
				m_strSubType = "AMAvgJVMHeapSize";
				break;
			}
			case SUBTYPE_GC_FREQ:
			{
				m_strSubType = "AMGCFrequency";
				break;
			}
			case SUBTYPE_GC_TIME:
			{
				m_strSubType = "AMGCTime";
				break;
			}
			case SUBTYPE_JDBC_POOL_USE:
			{
				m_strSubType = "AMJDBCPoolPercentInUse";
				break;
			}
			case SUBTYPE_THREAD_POOL_USE:
			{
				m_strSubType = "AMThreadPoolPercentInUse";
				break;
			}
			case SUBTYPE_JCA_POOL_USE:
			{
				m_strSubType = "AMJCAPoolPercentInUse";
				break;
			}
			case SUBTYPE_REQ_FREQ:
			{
				m_strSubType = "AMRequestFrequency";
				break;
			}
			case SUBTYPE_NUM_USER_SESS:
			{
				m_strSubType = "AMNumberOfUserSessions";
				break;
			}
			case SUBTYPE_AVAIL:
			{
				m_strSubType = "AMAvailability";
				break;
			}
			case SUBTYPE_AVG_RESP_TIME:
			{
				m_strSubType = "AMAvgResponseTime";
				break;
			}
			case SUBTYPE_SERVLET_ERR_RATE:
			{
				m_strSubType = "AMServletErrorRate";
				break;
			}
			default:
			{
				// A subtype outside 0x14 to 0x21 does not fail the trap; the message is still
				// built with this placeholder name and the raw number in front of it.
				m_strSubType = "Unknown Trap SubType";
			}
		}

		// Build the PEM message
		String strMessage =
			m_iSubType
				+ " : "
				+ m_strSubType
				+ " severity: "
				+ m_strSeverity
				+ " time: "
				+ m_strTimestamp
				+ " name: "
				+ m_strName
				+ " device: "
				+ m_strDevice
				+ " thresh: "
				+ "Operator="
				+ m_strThresholdOperator
				+ ", Value="
				+ m_strThresholdValue
				+ " offend: "
				+ "Value="
				+ m_strOffendingValue
				+ ", Content="
				+ m_strOffendingContent
				+ " num: "
				+ m_iNumberOfOccurences;

		// The text joins the subtype number and name with the decoded fields in a fixed order, for
		// example "20 : AMAvgPlatformCPUUsage severity: ... num: 3". It is sent with the
		// RESOURCETRAP_TAG trap type set above, and this field is what getPEMMessage hands back to
		// WelnomexTrapMessage.
		m_PemMessage = new PEMMessage(m_iTrapType, strMessage);

	} // end of constructor

} // end class

/*
 * Decodes the var binds of an application trap into fields and turns them into one PEM message
 * during construction. The constructor pulls pairs until the stream is empty and dispatches each
 * by object id, either to a setter inherited from WelnomexCommonTrap or to one of the three filter
 * setters here. It then maps the numeric subtype to a label and joins every field into a single
 * text line. An unknown id, or a setter that finds the wrong value tag, throws
 * WelnomexTrapException, so no object or message comes out of a bad trap.
 */
package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;
import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

public class WelnomexApplicationTrap extends WelnomexCommonTrap
{
	public final static String COPYRIGHT =
	    "Licensed Materials - Property of Example Corp\n" +
 	    "5724-L62\n" +
	    "\n" +
	    "(C) Copyright Example Corp. 2004 All Rights Reserved.\n" +
	    "\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
	    "\n" +
	    "%Z%%M%  %I%  %W% %G% %U%\n";

	/**
	 * These filter ids share one switch with the ids in WelnomexCommonTrap, so their values must not
	 * clash.
	 */
	public static final int ID_FILTER_REQUEST								= 20;
	public static final int ID_FILTER_METHOD								= 25;
	public static final int ID_FILTER_SQL									= 30;

	/**
	 * Values the subtype var bind may carry; each maps to a label in the constructor. Any other
	 * value, including the default 0 left when no subtype pair arrives, becomes "Unknown Trap
	 * SubType".
	 */
	public static final int SUBTYPE_OCCURENCE								= 1;
	public static final int SUBTYPE_CPU_TIME								= 2;
	public static final int SUBTYPE_WAITTIME								= 3;
	public static final int SUBTYPE_INFLIGHT								= 4;
	public static final int SUBTYPE_COMPLETED								= 5;
	public static final int SUBTYPE_INFLIGHT_LOCK							= 6;
	public static final int SUBTYPE_COMPLETED_LOCK							= 7;

	/** contains the filter fields */
	protected String m_strFilterRequest = "none";
	/**
	 * Each filter keeps "none" unless its pair is present with a non-empty string, so an absent
	 * filter shows as none in the message.
	 */
	protected String m_strFilterMethod = "none";

	protected String m_strFilterSQL = "none";

	/** The constructor parses the VarBinds and creates a PEM Message.
	 *
	 *	@param varBindBytes     is the part of the raw bytes that contain the list of VarBinds
	 */

	public WelnomexApplicationTrap(ByteArrayInputStream varBindBytes)	throws WelnomexTrapException
	{
		super(varBindBytes);
		m_strClassName = "WelnomexApplicationTrap";
		// Assigned after the base constructor returns, so exceptions from the parsing below name
		// this class.
		m_iTrapType = WelnomexSnmpUtils.APPLICATIONTRAP_TAG;

		// A repeated object id overwrites the earlier value, because each setter simply assigns
		// its field.
		while ( m_varBinds.available() > 0 )
		{
			SnmpVarBindPair pair = getNextVarBind();
			switch(pair.getObjectID())
			{
				case ID_TIMESTAMP:
					setTimestamp(pair);
					break;
				case ID_NAME:
					setName(pair);
					break;
				case ID_DEVICE:
					setDevice(pair);
					break;
				case ID_THRESHOLD_OPERATOR:
					setThresholdOperator(pair);
					break;
				case ID_THRESHOLD_VALUE:
					setThresholdValue(pair);
					break;
				case ID_OFFENDING_VALUE:
					setOffendingValue(pair);
					break;
				case ID_OFFENDING_CONTENT:
					setOffendingContent(pair);
					break;
				case ID_SEVERITY:
					setSeverity(pair);
					break;
				case ID_TRAP_SUBTYPE:
					setTrapSubtype(pair);
					break;
				case ID_NUMBER_OF_OCCURENCES:
					setNumberOfOccurences(pair);
					break;
				case ID_FILTER_REQUEST:
					setFilterRequest(pair);
					break;
				case ID_FILTER_METHOD:
					setFilterMethod(pair);
					break;
				case ID_FILTER_SQL:
					setFilterSQL(pair);
					break;
				default:
					// Aborts the whole trap: one unrecognised pair stops construction before any
					// message is built.
					throw new WelnomexTrapException("( " + m_strClassName + ") Unknown object type");
			}
		}

		// m_iSubType is still 0 here if no subtype pair was present, which falls to the default
		// label.
		switch (m_iSubType) {
			case SUBTYPE_OCCURENCE:
				m_strSubType = "AMOccurrence";
				break;
			case SUBTYPE_CPU_TIME:
				m_strSubType = "AMCPUTime";
				break;
			case SUBTYPE_WAITTIME:
				m_strSubType = "AMWaitTime";
				break;
			case SUBTYPE_INFLIGHT:
				m_strSubType = "AMInFlightResidentTime";
				break;
			case SUBTYPE_COMPLETED:
				m_strSubType = "AMCompletedResidentTime";
				break;
			case SUBTYPE_INFLIGHT_LOCK:
				m_strSubType = "AMInFlightLockAcquisitionTime";
				break;
			case SUBTYPE_COMPLETED_LOCK:
				m_strSubType = "AMCompletedLockAcquisitionTime";
				break;
			default:
				m_strSubType = "Unknown Trap SubType";
		}

		// Fields appear in a fixed order with their labels; for subtype 2 the text starts "2 :
		// AMCPUTime severity: " followed by the severity string.
		String strMessage = 
			new StringBuffer(

			String.valueOf(m_iSubType)).append(" : ").append(
			m_strSubType).append(" severity: ").append(
			m_strSeverity).append(" time: ").append(
			m_strTimestamp).append(" name: ").append(	
			m_strName).append(" device: ").append(
			m_strDevice).append(" thresh: Operator=").append(	 
			m_strThresholdOperator).append(", Value=").append(
			m_strThresholdValue).append(" offend: Value=").append(
			m_strOffendingValue).append(", Content=").append(
			m_strOffendingContent).append(" num: ").append(
			m_iNumberOfOccurences).append(" filter: Request= ").append(
			m_strFilterRequest).append(", Method=").append(
			m_strFilterMethod).append(", SQL=").append(		
			m_strFilterSQL).toString(); 

		// Built last so it sees every parsed field; the PEMMessage constructor also logs the text.
		m_PemMessage = new PEMMessage(m_iTrapType, strMessage);
	}

	/**
	 * setFilterRequest method.
	 * @exception WelnomexTrapException
	 */
	private void setFilterRequest(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// The first byte of the value is its type tag and must be the octet-string tag; read
		// returns -1 on an empty value, which also fails the check and throws.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			// A zero length keeps the "none" default rather than storing an empty string.
			if ( iLength > 0 )
				m_strFilterRequest = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapFilterRequest");
	}

	/**
	 * setFilterMethod method.
	 * @exception WelnomexTrapException
	 */
	private void setFilterMethod(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same tag and length rules as setFilterRequest; a mismatch names trapFilterMethod.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strFilterMethod = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapFilterMethod");
	}

	/**
	 * setFilterSQL method.
	 * @exception WelnomexTrapException
	 */
	private void setFilterSQL(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same tag and length rules as setFilterRequest; a mismatch names trapFilterSQL.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strFilterSQL = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapFilterSQL");
	}
}

/*
 * Holds the trap fields shared by trap types, plus setters that each decode one field from a
 * single var bind pair. A subclass constructor passes the raw var bind bytes to super, then picks
 * a setter for each pair by object id. String setters require the octet-string tag and keep "none"
 * on zero length, while the subtype and occurrence count require the integer tag. A wrong tag
 * throws WelnomexTrapException whose text includes m_strClassName, so a subclass sets that name
 * before it parses.
 */
package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

public class WelnomexCommonTrap extends WelnomexVarBinds
{
	/**
	 * Object ids that a subclass switch dispatches on to the setters below.
	 */
	public static final int ID_TIMESTAMP									= 5;
	public static final int ID_NAME											= 10;
	public static final int ID_DEVICE										= 15;
	public static final int ID_THRESHOLD_OPERATOR							= 35;
	public static final int ID_THRESHOLD_VALUE								= 40;
	public static final int ID_OFFENDING_VALUE								= 45;
	public static final int ID_OFFENDING_CONTENT							= 50;
	public static final int ID_SEVERITY										= 52;
	public static final int ID_TRAP_SUBTYPE									= 55;
	public static final int ID_NUMBER_OF_OCCURENCES							= 60;

	/**
	 * Used only as a prefix in exception messages; it stays empty until a subclass assigns it.
	 */
	protected String m_strClassName	= "";
	protected String m_strSubType	= "";
	/**
	 * Both start at 0; a subclass assigns m_iTrapType, and m_iSubType changes only when a subtype
	 * pair is decoded.
	 */
	protected int m_iTrapType;
	protected int m_iSubType;


	/** The constructor hands the VarBinds to the base class.
	 *
	 *	@param varBindBytes     is the part of the raw bytes that contain the list of VarBinds
	 */

	public WelnomexCommonTrap(ByteArrayInputStream varBindBytes)	throws WelnomexTrapException
	{
		// The WelnomexVarBinds constructor runs first. Every field initializer in this class,
		// including the "none" defaults declared below, runs after it returns and before the
		// subclass body parses any pair.
		super(varBindBytes);
	}


	/** contains the timestamp of when the trap occured */
	protected String m_strTimestamp = "none";

	/**
	 * setTimestamp method.
	 * @exception WelnomexTrapException
	 */
	protected void setTimestamp(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Anything but the octet-string tag is rejected, including -1 from an empty value.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			// A zero length keeps "none"; any other length is handed to getStringData along with
			// the stream.
			if ( iLength > 0 )
				m_strTimestamp = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapTimestamp");
	}

	/** contains the name of the trap */
	protected String m_strName = "none";

	/**
	 * setName method.
	 * @exception WelnomexTrapException
	 */
	protected void setName(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same tag and length checks as setTimestamp; a mismatch names trapName.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strName = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapName");
	}

	/** contains the device name associated with the trap */
	protected String m_strDevice = "none";

	/**
	 * setDevice method.
	 * @exception WelnomexTrapException
	 */
	protected void setDevice(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same checks as setTimestamp; a mismatch names trapDevice.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strDevice = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapDevice");
	}

	/** contains the exceeded operator */
	protected String m_strThresholdOperator = "none";

	/**
	 * setThresholdOperator method.
	 * @exception WelnomexTrapException
	 */
	protected void setThresholdOperator(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same checks as setTimestamp; a mismatch names trapThresholdOperator.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strThresholdOperator = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapThresholdOperator");
	}

	/** string containing the threshold value */
	protected String m_strThresholdValue = "none";

	/**
	 * setThresholdValue method.
	 * @exception WelnomexTrapException
	 */
	protected void setThresholdValue(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same checks as setTimestamp; a mismatch names trapThresholdValue.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strThresholdValue = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapThresholdValue");
	}

	/** string containing the offending value */
	protected String m_strOffendingValue = "none";

	/**
	 * setOffendingValue method.
	 * @exception WelnomexTrapException
	 */
	protected void setOffendingValue(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same checks as setTimestamp; a mismatch names trapOffendingValue.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strOffendingValue = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapOffendingValue");
	}

	/** string containing the offending content */
	protected String m_strOffendingContent = "none";

	/**
	 * setOffendingContent method.
	 * @exception WelnomexTrapException
	 */
	protected void setOffendingContent(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same checks as setTimestamp; a mismatch names trapOffendingContent.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strOffendingContent = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapOffendingContent");
	}

	/** string containing the severity */
	protected String m_strSeverity = "none";

	/**
	 * setSeverity method.
	 * @exception WelnomexTrapException
	 */
	protected void setSeverity(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		// Same checks as setTimestamp; a mismatch names trapSeverity.
		int idOctet = theStream.read();
		if(idOctet == WelnomexSnmpUtils.OCTETSTRING_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			if ( iLength > 0 )
				m_strSeverity = WelnomexSnmpUtils.getStringData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapSeverity");
	}

	/**
	 * setTrapSubtype method.
	 * @exception WelnomexTrapException
	 */

	protected void setTrapSubtype(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();
		int idOctet = theStream.read();

		// Unlike the string fields, this requires the integer tag, and a zero length is still
		// passed to getIntegerData rather than skipped.
		if(idOctet == WelnomexSnmpUtils.INTEGER_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			m_iSubType = WelnomexSnmpUtils.getIntegerData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapTrapSybType");
	}

	/** int containing the number of occurences of this trap */
	protected int m_iNumberOfOccurences = 0;

	/**
	 * setNumberOfOccurences method.
	 * @exception WelnomexTrapException
	 */
	protected void setNumberOfOccurences(SnmpVarBindPair pair) throws WelnomexTrapException
	{
		ByteArrayInputStream theStream = pair.getValue();

		int idOctet = theStream.read();
		// Also requires the integer tag; the decoded count replaces the default 0 and appears
		// after "num:" in the message.
		if(idOctet == WelnomexSnmpUtils.INTEGER_TAG)
		{
			int iLength = WelnomexSnmpUtils.getFieldLength(theStream);
			m_iNumberOfOccurences = WelnomexSnmpUtils.getIntegerData(iLength,theStream);
		}
		else
			throw new WelnomexTrapException("(" + m_strClassName + ") Extracting trapNumberOfOccurences");
	}

}

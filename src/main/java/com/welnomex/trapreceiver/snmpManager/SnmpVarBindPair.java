package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.utils.WelnomexSnmpUtils;

import java.io.ByteArrayInputStream;

/**
 * A single SNMP variable binding: the object id and its encoded value
 */
public class SnmpVarBindPair
{
	private int m_iObjectId;
	private ByteArrayInputStream m_valueStream;

	/**
	* SnmpVarBindPair Constructor
	* 
	* @param varBindStream The encoded variable binding
	* 
	************************************************************/
	public SnmpVarBindPair(ByteArrayInputStream varBindStream) throws WelnomexTrapException
	{
		int idOctet = varBindStream.read();

		if (idOctet == WelnomexSnmpUtils.OID_TAG)
		{
			int iComponentLength = WelnomexSnmpUtils.getFieldLength(varBindStream);
			// A zero-length OID is rejected because its last byte is indexed below.
			if (iComponentLength <= 0 || iComponentLength > varBindStream.available())
			{
				throw new WelnomexTrapException("Decoding Variable binding pair");
			}
			byte[] oidBuf = new byte[iComponentLength];
			// Only the last OID byte is kept: an OID ending in 0x37 gives 55. The byte is
			// sign-extended, so a last byte of 0x80 gives -128.
			varBindStream.read(oidBuf, 0, iComponentLength);
			// the last byte of the OID identifies the object
			m_iObjectId = oidBuf[iComponentLength - 1];

			// store the value as a byte stream
			int iRemainingBytes = varBindStream.available();
			// The value still holds its own tag and length, so readers check the tag themselves.
			byte[] valueBuf = new byte[iRemainingBytes];
			varBindStream.read(valueBuf, 0, iRemainingBytes);
			m_valueStream = new ByteArrayInputStream(valueBuf);
		}
		else
		{
			throw new WelnomexTrapException("Decoding Variable binding pair");
		}
	}

	/**
	 * @return The object id
	 */
	public int getObjectID()
	{
		return m_iObjectId;
	}

	/**
	 * @return The value of the object
	 */
	public ByteArrayInputStream getValue()
	{
		return m_valueStream;
	}

}

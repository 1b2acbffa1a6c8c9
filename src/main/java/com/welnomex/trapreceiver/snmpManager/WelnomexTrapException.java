package com.welnomex.trapreceiver.snmpManager;

//--------------------------------------------------------------------------
// 
// WelnomexTrapException
//
// Description:
//   Defines the Welnomex exception
//
//------------------------------------------------------------

public class WelnomexTrapException
	extends Exception
{

	/**
	* WelnomexTrapException Constructor
	* 
	************************************************************/
	public WelnomexTrapException()
	{
		super();
	}

	/**
	* WelnomexTrapException description Constructor
	* 
	* @param strExDescription Exception description
	* 
	************************************************************/
	public WelnomexTrapException(String strExDescription)
	{
		// Parsers pass the name of the field that failed. The receive loop logs it and drops that
		// datagram.
		super(strExDescription);
	}
}

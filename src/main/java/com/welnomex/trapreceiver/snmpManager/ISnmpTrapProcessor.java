package com.welnomex.trapreceiver.snmpManager;

import com.welnomex.trapreceiver.pemAgent.PEMMessage;

/**
 * 
 * Defines the contract to implement SNMP trap processing class
 */
public interface ISnmpTrapProcessor
{

	/**
	 * Process the trap
	 * @param aMessage
	 */
	public void processTrap(PEMMessage aMessage);

}

/*
 * Checks that WelnomexTrapMessage turns TrapEncoder datagrams into PEM text for trap types 70, 80
 * and 90. For types 80 and 90, values missing from the trap are printed as "none", or as 0 for
 * num. Traps that fail to decode must throw a WelnomexTrapException whose message names the
 * failing field.
 */
package com.welnomex.trapreceiver.snmpManager;

import static com.welnomex.trapreceiver.snmpManager.TrapEncoder.integer;
import static com.welnomex.trapreceiver.snmpManager.TrapEncoder.octets;
import static com.welnomex.trapreceiver.snmpManager.TrapEncoder.trap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class WelnomexTrapMessageTest
{
	/** Decodes the datagram as WelnomexTrapManager hands it on: the whole receive buffer. */
	private static String decode(byte[] datagram) throws WelnomexTrapException
	{
		// The datagram is padded with zero bytes up to MAXSIZE, so decoding has to follow the
		// encoded lengths rather than the array's length.
		return new WelnomexTrapMessage(Arrays.copyOf(datagram, WelnomexTrapManager.MAXSIZE)).getPEMMessage().getData();
	}

	@Test
	void testTrapForwardsItsDescription() throws Exception
	{
		assertEquals("Event 70 : disk check :\n", decode(TrapEncoder.testTrap("disk check")));
	}

	@Test
	void applicationTrapForwardsEveryBinding() throws Exception
	{
		// Each octets or integer call builds a binding whose OID ends in its first argument.
		byte[] datagram = trap(6, 80, octets(5, "2026-12-17 10:00"), octets(10, "mytrap"), octets(15, "web01"),
				octets(20, "/orders"), octets(25, "doGet"), octets(30, "select 1"), octets(35, ">"),
				octets(40, "90"), octets(45, "95"), octets(50, "cpu"), octets(52, "high"), integer(55, 2),
				integer(60, 3));
		// Binding 55 gives the number after the event number, binding 60 gives num, and binding 52
		// gives severity.
		assertEquals("Event 80 : 2 : AMCPUTime severity: high time: 2026-12-17 10:00 name: mytrap device: web01"
				+ " thresh: Operator=>, Value=90 offend: Value=95, Content=cpu num: 3"
				+ " filter: Request= /orders, Method=doGet, SQL=select 1 :\n", decode(datagram));
	}

	@Test
	void resourceTrapPrintsNoneForMissingBindings() throws Exception
	{
		byte[] datagram = trap(6, 90, integer(55, 31), octets(52, "critical"), octets(15, "db01"));
		// Binding 52 comes before 15 in the datagram, but the text still prints them in its fixed
		// order.
		assertEquals("Event 90 : 31 : AMAvailability severity: critical time: none name: none device: db01"
				+ " thresh: Operator=none, Value=none offend: Value=none, Content=none num: 0 :\n", decode(datagram));
	}

	@Test
	void decodeErrorsNameTheField()
	{
		// Generic type 1 replaces 6, and specific type 71 replaces 70, 80 and 90.
		assertThrowsNaming("Unexpected generic trap type", trap(1, 70, octets(65, "x")));
		assertThrowsNaming("Unexpected Welnomex/One trap type", trap(6, 71, octets(65, "x")));
		assertThrowsNaming("Unknown object type", trap(6, 80, octets(99, "x")));
		// Binding 10 carries an INTEGER where the name expects an OCTET STRING.
		assertThrowsNaming("Extracting trapName", trap(6, 80, integer(10, 5)));
		// the community claims 1000 bytes, more than the datagram holds
		assertThrowsNaming("SNMP community field", new byte[] {0x30, 0x0A, 0x02, 0x01, 0x00, 0x04, (byte) 0x82, 0x03,
				(byte) 0xE8, 'p', 'u', 'b'});
	}

	private static void assertThrowsNaming(String strField, byte[] datagram)
	{
		// assertThrows returns the exception so that its message can be checked for the field
		// name.
		WelnomexTrapException ex = assertThrows(WelnomexTrapException.class, () -> decode(datagram));
		assertTrue(ex.getMessage().contains(strField), ex.getMessage());
	}
}

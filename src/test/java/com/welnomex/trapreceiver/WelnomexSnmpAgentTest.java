/*
 * Runs WelnomexSnmpAgent as a child JVM whose working folder holds am.conf, and writes everything
 * it prints to agent.out in that folder. The forwarding test points PEM_HOST and PEM_SOCKET at a
 * loopback ServerSocket and SNMP_PORT at a free UDP port. It then resends a type 70 trap until the
 * server reads the forwarded line, and checks that the "PEM Message" line shows in the output only
 * when the agent runs with -debug. The settings test checks that a missing am.conf, or a
 * PEM_SOCKET that is not a number, makes the process end after printing the config error.
 */
package com.welnomex.trapreceiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.trapreceiver.snmpManager.TrapEncoder;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent as its own java process in a folder holding its am.conf.
 */
class WelnomexSnmpAgentTest
{
	@TempDir
	Path m_folder;

	private Process start(Path folder, String... args) throws Exception
	{
		// Using the test's own java binary and class path lets the agent class load without a
		// built jar.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-cp", System.getProperty("java.class.path"), WelnomexSnmpAgent.class.getName()));
		command.addAll(Arrays.asList(args));
		// The working folder is where the agent looks for am.conf, and merging stderr into
		// agent.out lets output() see both streams.
		return new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true)
				.redirectOutput(folder.resolve("agent.out").toFile()).start();
	}

	private static String output(Path folder) throws Exception
	{
		return new String(Files.readAllBytes(folder.resolve("agent.out")), StandardCharsets.UTF_8);
	}

	@Test
	void startedAgentForwardsATrapAndLogsOnlyWithDebug() throws Exception
	{
		for (boolean bDebug : new boolean[] {true, false})
		{
			// Each run gets its own folder, so the first run's agent.out cannot decide the second
			// run's check.
			Path folder = Files.createDirectory(m_folder.resolve("debug-" + bDebug));
			try (ServerSocket pem = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
			{
				int iSnmpPort = TrapEncoder.freeUdpPort();
				Files.write(folder.resolve("am.conf"), ("# test settings\nPEM_HOST 127.0.0.1\nPEM_SOCKET " + pem.getLocalPort()
						+ "\nSNMP_PORT " + iSnmpPort + "\n").getBytes(StandardCharsets.UTF_8));
				Process agent = bDebug ? start(folder, "-debug") : start(folder);
				pem.setSoTimeout(20000);
				// The agent opens two connections and only the second one carries messages, as the
				// PEM link does in the other tests.
				try (Socket idle = pem.accept(); Socket connection = pem.accept())
				{
					// The 200 ms read timeout sets how often sendUntilLine resends the trap while
					// the agent is still starting up, for at most 50 sends.
					connection.setSoTimeout(200);
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					assertEquals("Event 70 : started :", TrapEncoder.sendUntilLine(iSnmpPort, TrapEncoder.testTrap("started"), reader));
				}
				finally
				{
					// Stopping and waiting here also runs when an assertion fails, and it lets the
					// agent finish writing agent.out before output() reads it.
					agent.destroy();
					agent.waitFor(10, TimeUnit.SECONDS);
				}
			}
			// With bDebug true the line must be present, and with false it must be absent; the
			// full output is the failure message.
			assertEquals(bDebug, output(folder).contains("PEM Message: Event 70"), output(folder));
		}
	}

	@Test
	void settingsErrorEndsTheAgent() throws Exception
	{
		Path noConfig = Files.createDirectory(m_folder.resolve("none"));
		Path badSocket = Files.createDirectory(m_folder.resolve("bad"));
		// "pem" is not a number, so the port setting cannot be read.
		Files.write(badSocket.resolve("am.conf"), "PEM_HOST 127.0.0.1\nPEM_SOCKET pem\nSNMP_PORT 1162\n".getBytes(StandardCharsets.UTF_8));
		for (Path folder : new Path[] {noConfig, badSocket})
		{
			// waitFor returns false if the process is still running after 20 seconds.
			assertTrue(start(folder).waitFor(20, TimeUnit.SECONDS), "the agent did not end");
			assertTrue(output(folder).contains("ERROR - Unable to read config file (am.conf)"), output(folder));
		}
	}
}

// Stand-in for the PEM server, for trying the agent on one machine; not part of the jar.
// Start: java stubs/PemServer.java 5555
// It listens on the given port on this machine, reads each connection on its own thread and
// prints every line it receives to standard output, as received.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PemServer {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("PEM server stand-in listening on port " + server.getLocalPort());
		while (true) {
			Socket connection = server.accept();
			new Thread(() -> printLines(connection)).start();
		}
	}

	private static void printLines(Socket connection) {
		try (BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
			String strLine;
			while ((strLine = input.readLine()) != null) {
				System.out.println(strLine);
			}
		} catch (IOException ex) {
			System.out.println("Connection ended: " + ex.getMessage());
		}
	}
}

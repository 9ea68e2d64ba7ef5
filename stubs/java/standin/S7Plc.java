/*
 * Stand-in for an S7 PLC (a device can't be had here): serves S7 over ISO-on-TCP (RFC 1006) on a
 * loopback port from memory: inputs, outputs, flags and data blocks DB1 to DB99, 4096 bytes each.
 * Reads return the stored bytes, writes store them; a data block outside DB1 to DB99 or an
 * address past the memory is refused.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.S7Plc -Dexec.args=PORT
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class S7Plc implements Runnable {
	static final int SIZE = 4096;
	private final ServerSocket server;
	private final Map<Integer, byte[]> memory = new HashMap<Integer, byte[]>();
	private final Thread acceptor;

	public S7Plc(int port) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this, "S7Plc");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops listening; returns when the port is free. */
	public void close() throws Exception {
		server.close();
		acceptor.join();
	}

	/** The memory of an area (0x81 inputs, 0x82 outputs, 0x83 flags, 0x84 with db a data block). */
	public synchronized byte[] area(int area, int db) {
		// Data blocks DB1 to DB99 always exist, with 4096 bytes each, unlike a real PLC, which has
		// only the blocks loaded into it, each with its own size.
		if (area == 0x84 && (db < 1 || db > 99))
			return null;
		int key = area << 16 | (area == 0x84 ? db : 0);
		byte[] m = memory.get(key);
		if (m == null && area >= 0x81 && area <= 0x84)
			memory.put(key, m = new byte[SIZE]);
		return m;
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				byte[] f = new byte[((head[2] & 0xff) << 8 | (head[3] & 0xff)) - 4];
				in.readFully(f);
				// Any TSAP is confirmed, whereas a real PLC refuses a rack or slot it does not
				// have.
				if ((f[1] & 0xff) == 0xe0) { // COTP connection request: confirm
					byte[] cc = f.clone();
					cc[1] = (byte) 0xd0;
					send(out, cc, 0, cc.length);
				} else if ((f[1] & 0xff) == 0xf0 && (f[3] & 0xff) == 0x32) {
					answer(out, f);
				}
			}
		} catch (IOException e) {
			// connection ended
		}
	}

	private void send(OutputStream out, byte[] b, int off, int len) throws IOException {
		byte[] t = new byte[len + 4];
		t[0] = 3;
		t[2] = (byte) (t.length >> 8);
		t[3] = (byte) t.length;
		System.arraycopy(b, off, t, 4, len);
		out.write(t);
		out.flush();
	}

	/** f: COTP DT (3 bytes), S7 job header (10 bytes), parameters, data. */
	private void answer(OutputStream out, byte[] f) throws IOException {
		int plen = (f[9] & 0xff) << 8 | (f[10] & 0xff);
		int p = 13, d = p + plen;
		byte[] param, data;
		// the variable's item: transport size, count, data block, area, bit address
		int[] v = new int[14];
		// Only the first item is handled, whereas a real PLC answers every item of a multi-item
		// job.
		for (int i = 0; i < v.length && p + i < f.length; i++)
			v[i] = f[p + i] & 0xff;
		boolean bit = v[5] == 1;
		int count = v[6] << 8 | v[7], addr = v[11] << 16 | v[12] << 8 | v[13];
		byte[] m = area(v[10], v[8] << 8 | v[9]);
		switch (f[p]) {
		case (byte) 0xf0: // setup communication: echo the parameters
			// The PDU size that was asked for is echoed back, whereas a real PLC answers with its
			// own, possibly smaller, size.
			param = java.util.Arrays.copyOfRange(f, p, d);
			data = new byte[0];
			break;
		case 4: // read variable
			param = new byte[] { 4, 1 };
			if (m == null || addr / 8 + count > SIZE) {
				data = new byte[] { 0x0a, 0, 0, 0 };
			} else if (bit) {
				synchronized (this) {
					data = new byte[] { (byte) 0xff, 3, 0, 1, (byte) ((m[addr / 8] >> (addr % 8)) & 1) };
				}
			} else {
				data = new byte[4 + count];
				data[0] = (byte) 0xff;
				data[1] = 4;
				data[2] = (byte) (count * 8 >> 8);
				data[3] = (byte) (count * 8);
				synchronized (this) {
					System.arraycopy(m, addr / 8, data, 4, count);
				}
			}
			break;
		case 5: // write variable
			param = new byte[] { 5, 1 };
			if (m == null || addr / 8 + count > SIZE) {
				data = new byte[] { 0x0a };
			} else {
				synchronized (this) {
					if (bit) {
						int mask = 1 << (addr % 8);
						m[addr / 8] = (byte) (f[d + 4] != 0 ? m[addr / 8] | mask : m[addr / 8] & ~mask);
					} else
						System.arraycopy(f, d + 4, m, addr / 8, count);
				}
				data = new byte[] { (byte) 0xff };
			}
			break;
		default:
			param = new byte[] { f[p] };
			data = new byte[0];
		}
		byte[] r = new byte[3 + 12 + param.length + data.length];
		r[0] = 2;
		r[1] = (byte) 0xf0;
		r[2] = (byte) 0x80;
		r[3] = 0x32;
		r[4] = 3; // ack data
		r[7] = f[7];
		r[8] = f[8];
		r[9] = (byte) (param.length >> 8);
		r[10] = (byte) param.length;
		r[11] = (byte) (data.length >> 8);
		r[12] = (byte) data.length;
		System.arraycopy(param, 0, r, 15, param.length);
		System.arraycopy(data, 0, r, 15 + param.length, data.length);
		send(out, r, 0, r.length);
	}

	public static void main(String[] args) throws Exception {
		S7Plc plc = new S7Plc(Integer.parseInt(args[0]));
		System.out.println("S7 PLC stand-in on 127.0.0.1:" + plc.getPort());
		Thread.currentThread().join();
	}
}

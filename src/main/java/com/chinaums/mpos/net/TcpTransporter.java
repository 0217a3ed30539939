/*
 * Sends one request to the payment host over a new TCP socket and returns the reply body. The
 * caller's listener hears CONNECTING at 0, then SENDING at 100 once the whole payload is flushed,
 * then RECEIVING percentages as the body arrives. The same timeout bounds the connect and every
 * blocking read, and the socket is closed on each exit path.
 */
package com.chinaums.mpos.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 与支付主机的TCP通讯：发送完整数据包，读取应答帧（4字节大端长度 + 内容），返回内容。
 * 主机地址取系统属性 umsmpos.host / umsmpos.port，默认 127.0.0.1:8601。
 */
public class TcpTransporter {

	public enum Direction {
		CONNECTING, SENDING, RECEIVING
	}

	public static class ProgressEvent {
		public final Direction direction;
		public final int percent;

		public ProgressEvent(Direction direction, int percent) {
			this.direction = direction;
			this.percent = percent;
		}
	}

	public interface ProgressListener {
		void onProgress(ProgressEvent event);
	}

	public byte[] transmit(byte[] payload, int timeout, ProgressListener listener)
			throws TimeoutException, SystemException {
		String host = System.getProperty("umsmpos.host", "127.0.0.1");
		int port = Integer.getInteger("umsmpos.port", 8601);
		Socket socket = new Socket();
		try {
			listener.onProgress(new ProgressEvent(Direction.CONNECTING, 0));
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(payload);
			out.flush();
			listener.onProgress(new ProgressEvent(Direction.SENDING, 100));
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// readInt takes the 4-byte big-endian length; if the stream ends before those 4 bytes,
			// the EOFException becomes a SystemException.
			byte[] received = new byte[in.readInt()];
			int read = 0;
			while (read < received.length) {
				int n = in.read(received, read, received.length - read);
				if (n < 0) {
					throw new IOException("connection closed");
				}
				read += n;
				// Example: a 512-byte body that arrives as 300 then 212 bytes reports 58, then
				// 100. A zero length skips the loop, so there is no division by zero.
				listener.onProgress(new ProgressEvent(Direction.RECEIVING, read * 100 / received.length));
			}
			return received;
		} catch (SocketTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		} catch (IOException e) {
			throw new SystemException(null, e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}

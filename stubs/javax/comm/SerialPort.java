// Stand-in for the Java Communications API over jSerialComm.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An open serial port */
public class SerialPort extends CommPort {
	public static final int DATABITS_8 = 8, STOPBITS_1 = 1, PARITY_NONE = 0, FLOWCONTROL_NONE = 0;
	private com.fazecast.jSerialComm.SerialPort sp;

	SerialPort(com.fazecast.jSerialComm.SerialPort sp) {
		this.sp = sp;
	}

	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
		if (!sp.setComPortParameters(baud, dataBits, stopBits, parity)) throw new UnsupportedCommOperationException();
	}

	public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {
		if (!sp.setFlowControl(mode)) throw new UnsupportedCommOperationException();
	}

	/** A read waits at most ms */
	public void enableReceiveTimeout(int ms) {
		sp.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, ms, 0);
	}

	/** read() gives the next byte, or -1 when the receive timeout passes with nothing read */
	public InputStream getInputStream() {
		return new InputStream() {
			public int read() throws IOException {
				byte[] b = new byte[1];
				int n = sp.readBytes(b, 1);
				if (n < 0) throw new IOException("Can't read " + sp.getSystemPortPath());
				return n == 0 ? -1 : b[0] & 0xff;
			}
		};
	}

	public OutputStream getOutputStream() {
		return sp.getOutputStream();
	}

	public boolean isCTS() {
		return sp.getCTS();
	}
}

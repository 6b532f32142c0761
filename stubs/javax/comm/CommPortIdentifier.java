// Stand-in for the Java Communications API over jSerialComm.
package javax.comm;

/** A serial port named by its device (e.g., /dev/ttyUSB0 or COM1) */
public class CommPortIdentifier {
	private com.fazecast.jSerialComm.SerialPort sp;

	/** Find a port by name; throws for a name that names no port */
	public static CommPortIdentifier getPortIdentifier(String name) {
		CommPortIdentifier cid = new CommPortIdentifier();
		cid.sp = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
		return cid;
	}

	/** Open the port, trying again until timeout ms have passed */
	public CommPort open(String owner, int timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (!sp.openPort()) {
			if (System.currentTimeMillis() > end) throw new Exception("Can't open " + sp.getSystemPortPath());
			Thread.sleep(100);
		}
		return new SerialPort(sp);
	}
}

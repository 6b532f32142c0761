package com.brameren.app2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/** A Java class to program an APP2 chip
 * 
 * Uses the CTS line of the serial port for flow signaling.
 */
public class APP2 {
	
	private CommPortIdentifier cid;
	private SerialPort port; // the port
	private InputStream is; // In stream
	private OutputStream os; // out stream
	private boolean err;
	private boolean checkcts=true;
	/** Open an associated com port
	 * 
	 * @param pname  a string naming the port (e.g., COM1)
	 * @return true if the port was opened
	 */
	public synchronized boolean openPort(String pname)
	{
		try {
			cid = CommPortIdentifier.getPortIdentifier(pname);
			// The port is claimed under the owner name "APP2", waiting up to 2000 ms if another
			// owner holds it.
			port = (SerialPort) cid.open("APP2", 2000);
			port.setSerialPortParams(
					19200,
					        SerialPort.DATABITS_8,
					        SerialPort.STOPBITS_1,
					        SerialPort.PARITY_NONE);
			// Flow control is off because xmit polls CTS itself.
			port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			// Each read waits at most 2000 ms. The sync loop below depends on this to bound its
			// wait.
			port.enableReceiveTimeout(2000);
			is=port.getInputStream();
			os=port.getOutputStream();
		} catch (Exception e) {
			// Any failure while opening leaves err set, and main checks err rather than the return
			// value.
			err=true;
			return false;
		}
		err=false;
		return true;
	}
	
	/** Transmit a byte to the assembler
	 * 
	 * @param value
	 * @return true if the assembler accepted the value
	 * @throws UnsupportedCommOperationException
	 */
	protected boolean xmit(int value) throws UnsupportedCommOperationException
	{
		int fromapp2;
		try {
			// CTS is polled only before the first byte and before the byte after each CR or LF, so
			// a line streams unchecked once it starts.
			if (checkcts) {
				// Wait until CTS is high (ready to send)
				while (!port.isCTS()) /* do nothing */;
			}
			// only check CTS again after an end of line
			checkcts = value==13 || value==10;
			
			// send to APP2
			os.write(value);
			
			//wait for acknowledgment char
			do {
				// Any byte that is neither the echoed value nor '!' is printed and skipped, so the
				// loop ends only on a matching echo, a failure mark or a failed read.
				fromapp2=getbyte();
				System.err.print((char)fromapp2);
			} while (fromapp2!=value && fromapp2!='!' && fromapp2!=-1);

			// did we fail?
			if (fromapp2=='!' || fromapp2==-1) return false;
			return true;
		} catch (IOException e) {
			err=true;
			return false;
		} 
	}
	/** read a byte from the assembler
	 * 
	 * @return the byte or -1 on error
	 */
	protected int getbyte()
	{
		try {
			return is.read();
		} catch (IOException e) {
			err=true;
			return -1;
		}		
	}
	
	/** set or clear the error flag
	 * 
	 * @param e new value
	 */
	synchronized public void setErr(boolean e)
	{
		err = e;
	}
	/** clear the error flag */
	public void setErr() {setErr(false);}

	
	/** Standalone program 
	 * 
	 * @param args[0] is a file (usually a .hex) with data to download
	 * @param args[1] is the com port name (e.g., COM1)
	 * 
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception  {
		APP2 app2 = new APP2();
		FileInputStream fin;
		BufferedInputStream bin;

		// check args
		if (args.length<2)
		{
			System.err.println("Usage: app2 hexfile comport\nNOTE: comport is case sensitive");
			System.exit(1);
		}
		
		// open the port
		app2.openPort(args[1]);
		
		// did we open it ok?
		if (app2.err)
		{
			System.err.println("Can't open port");
			System.exit(9);
		}

		// file to read
		fin =new FileInputStream(args[0]);
		bin = new BufferedInputStream(fin);
		
		// have the user clear things and reset the APP2
		System.err.println("Remove jumper and press reset -- then press Enter");
		for (int k=0;k!=-1;)
		{
			if ((k=System.in.read())=='\n') break;
		}
		
		// sync by waiting up to ten 2 second periods.
		int tryit=10;		
		int c=0;
		// There are ten reads at up to 2 seconds each, so the wait for the '>' prompt is capped at
		// about 20 seconds.
		for (int i=0;i<tryit;i++) {
			c=app2.getbyte();
			if (c=='>') break;
		}
		
		// did we get '>'?
		if (c!='>')
		{
			System.err.println("Can't find APP2");
			System.exit(2);
		}
		
		// main loop
		for (;;)
		{
			c=fin.read();
			if (c==-1) break; // end of file
			if (!app2.xmit(c)) // transmit it
			{
				break; // APP2 reported a failure or an error occurred
			}
		}
		System.err.println("");

		if (app2.err) System.err.println("Error detected.");
		System.err.println("Programming complete. Please reset.");
		
		bin.close();
		fin.close();
		
		// return a system error code
		System.exit(c==-1?0:3);
	}
}

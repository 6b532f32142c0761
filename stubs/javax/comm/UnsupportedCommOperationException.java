// Stand-in for the Java Communications API over jSerialComm.
package javax.comm;

/** A port setting that the port refused */
public class UnsupportedCommOperationException extends Exception {
}

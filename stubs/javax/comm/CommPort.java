// Stand-in for the Java Communications API over jSerialComm.
package javax.comm;

/** A port that CommPortIdentifier.open gives */
public abstract class CommPort {
}

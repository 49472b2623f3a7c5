package exception;

/**
 * Checked exception for requests that cannot be turned into a DataPacket. HTTPProcessor.receive
 * wraps JSON parse, cast and number format errors in it, so callers only handle this one type.
 */
public class InvalidPacketException extends Exception {

	/**
     * Creates a new <code>InvalidPacketException</code> instance.
     *
     */
    public InvalidPacketException() {
       super("Invalid Packet");
    }
    

    /**
     * Creates a new <code>InvalidPacketException</code> instance.
     *
     * @param message a <code>String</code> value
     */
    public InvalidPacketException(String message) {
        super(message);
    }

    /**
     * Creates a new <code>InvalidPacketException</code> instance.
     *
     * @param cause an <code>Throwable</code> value
     */
    public InvalidPacketException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new <code>InvalidPacketException</code> instance.
     *
     * @param message a <code>String</code> value
     * @param cause an <code>Throwable</code> value
     */
    public InvalidPacketException(String message, Throwable cause) {
        super(message, cause);
    }
    
}// InvalidPacketException

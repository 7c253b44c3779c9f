package app.history;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implemented by types that are able to create a command from a data input stream.
 * 
 *
 */
public interface CommandReader {
	/**
	 * Reads and creates a command from the given data input stream.
	 * 
	 * @param stream the stream to extract the command from
	 * @return the command that was read
	 * @throws IOException in case of I/O problems
	 */
	Command readCommand(DataInputStream stream) throws IOException;
}

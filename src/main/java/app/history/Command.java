package app.history;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementations of this interface can be used by the history module.
 * 
 *
 */
public interface Command {
	/**
	 * Returns true if the command is significant and has to be placed on the undo stack.
	 *  
	 * @return true if command is significant
	 */
	boolean isSignificant();
	
	/**
	 * Returns true if this command can be applied on the given target.
	 * 
	 * @param target the target that this command will be applied on
	 * @return true if it can be applied
	 */
	boolean canApply(Object target);

	/**
	 * Reverts the actions that resulted from applying this command to the given target.
	 */
	void undo(Object target);

	/**
	 * Redoes the actions that resulted from applying this command to the given target.
	 */
	void redo(Object target);

	/**
	 * Returns a merged command from the given <code>cmd</code> and this itself. 
	 * 
	 * <p>
	 *  A null value shall be returned if merging does not make any sense.
	 *  Typically this method is not called directly but when executing a new command:
	 *  a null result pushes the new command, otherwise the merged command replaces
	 *  the top of the undo stack.
	 * 
	 * @param cmd a recently executed command
	 * @return a merged command or null 
	 */
	Command merge(Command cmd);
	
    /**
     * Serializes this command to the given data output stream.
     * 
     * @param stream the stream to write data to
     * @throws IOException in case of I/O problems
     */
    void writeTo(DataOutputStream stream) throws IOException;
    
    /**
     * Gets the version of this command's serialized data.
     * 
     * @return the data version
     */
    int getVersion();
}

package app.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Undo/redo history of commands.
 * 
 * <p>
 * Holds an undo and a redo stack of registered command types and supports
 * saving and restoring both stacks as a memento byte array.
 * </p>
 * 
 *
 */
public abstract class UndoHistory {
    /** Logger */
	private static final Logger LOG = LoggerFactory.getLogger("History");
	/** type registry */
	private final CommandRegistry registry = new CommandRegistry();
	/** the undo stack */
	private final CommandStack undoStack = new CommandStack(registry);
	/** the redo stack */
	private final CommandStack redoStack = new CommandStack(registry);
	
	/**
	 * Passed to every command's canApply, undo and redo.
	 */
	private final Object owner;

	/**
	 * Instantiates the class.
	 * 
	 * @param owner the owner (passed to the commands on applicability checks, undo and redo)
	 */
	public UndoHistory(Object owner) {
		this.owner = owner;
	}

	/**
	 * Serializes the stack objects and return a byte array. 
	 * 
	 * @return a memento of the undo/redo stacks
	 */
    private byte[] serialize() {
		try {
	        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(256);
	        // These two header bytes are written uncompressed ahead of the gzip data, because
	        // restore reads them from the raw stream before it chooses the decoder.
	        byteStream.write(1);	// format version
	        byteStream.write(1);	// compression: 0 = off, 1 = on

	        // compress the stacks
	        DataOutputStream dos = new DataOutputStream(new GZIPOutputStream(byteStream));
	        undoStack.writeTo(dos);
	        redoStack.writeTo(dos);
	        // Closing finishes the gzip trailer; taking the bytes before this would give truncated
	        // data.
	        dos.close();

	        return byteStream.toByteArray();
		}
		catch(IOException ex) {
			// The stream is in memory, so an IOException is not expected here and is rethrown
			// unchecked. An unregistered command class fails earlier with IllegalStateException
			// from the registry.
			throw new IllegalStateException(ex);
		}
    }

	/**
	 * Returns true if can redo.
	 * 
	 * @return true if can redo
	 */
	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/**
	 * Returns true if can undo.
	 * 
	 * @return true if can undo
	 */
	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	/**
	 * Clears undo and redo history.
	 */
	public void clear() {
		undoStack.clear();
		redoStack.clear();
	}

	/**
	 * Records a command for the owner given in the constructor.
	 * 
	 * <p>
	 * The command is rejected if it cannot be applied to the owner. Otherwise it is
	 * merged with the top of the undo stack if possible, or else pushed onto the undo stack.
	 * A merged command replaces the top of the stack, or just removes it if it is insignificant.
	 * Any accepted command clears the redo stack.
	 * </p>
	 * 
	 * @param command the command to be executed
	 * @return true if command was successfully executed, else false
	 */
	public boolean execute(Command command) {
		// A rejected command leaves both stacks, including the redo stack, untouched.
		if(!command.canApply(owner)) {
			return false;// command lehnt Ausführung ab
		}
		
		if(undoStack.isEmpty()) {
			undoStack.push(command);
		} else {
			// The new command merges with the previous top, which is passed as the argument.
			Command candidate = command.merge(undoStack.peek());	// possible merge
			if(candidate == null) {
				// regular case
				undoStack.push(command);
			} else {
				// merged
				undoStack.pop();								// remove original command
				// An insignificant merge result, for example two edits that cancel out, removes
				// the previous top and pushes nothing.
				if(candidate.isSignificant()) {
					undoStack.push(candidate);					// add combined command -> top of stack should be this
				}
			}
		}
		// any execution clears the redo stack
		redoStack.clear();
		return true;
	}

	/**
	 * Gets a copy of the undo stack.
	 * 
	 * @return the undo stack 
	 */
	public Deque getUndoStack() {
		// A copy of the deque: changing it does not change the history, though the command objects
		// are shared.
		return undoStack.snapshot();
	}
	
	/**
	 * Redoes the last command. 
	 * 
	 * <p>
	 * The command is then moved from redo to undo stack.
	 * </p>
	 * 
	 * 
	 * @return true if redo is performed, else false (e.g. nothing to do on the stack)
	 */
	public boolean redo() {
		if(redoStack.isEmpty())
			return false;
	
		Command command = redoStack.pop();
		undoStack.push(command);
		command.redo(owner);
		return true;
	}

	/**
	 * Registers a command type.
	 * 
	 * @param commandClass the command type
	 * @param id the identifier
	 */
	public void registerCommand(Class commandClass, int id) {
		registry.register(commandClass, id);
	}
	
	/**
	 * Restores the history stacks.
	 * 
	 * <p>
	 * Restoring a null value clears all command stacks. <br>
	 * </p>
	 * 
	 * @param data either a memento byte array previously generated by 'save', or null
	 */
    public void restore(byte[] data) {
    	// check for null (is valid: clear)
    	if(data == null) {
    		clear();
    		return;
    	}
    	try {
	        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
	        // The format version byte is read but not checked.
	        byteStream.read();				// format version
	        
	        DataInputStream stream;
	        // read compression method
	        int compression = byteStream.read();
	        // Any compression value other than 0 selects gzip. Data shorter than the header makes
	        // the gzip decoder fail and ends in the catch below.
	        if(compression == 0) {
	        	stream = new DataInputStream(byteStream);
	        } else {
	        	stream = new DataInputStream(new GZIPInputStream(byteStream));
	        }
	        
	        // read undo and redo stack
	        undoStack.readFrom(stream);
	        // Same order as serialize: undo stack first, then redo stack.
	        redoStack.readFrom(stream);
    	}
    	catch(IOException ex) {
    		LOG.error("Error restoring memento", ex);
    		// A failure leaves no partially read stack behind; both are cleared.
    		clear();
    	}
    }

    /**
     * Saves the command history to a byte array that can be stored persistently.
     * 
     * <p>If the stacks are empty the method returns a null value.</p>
     * 
	 * @return a memento byte array or a null value for an empty history
	 */
	public byte[] save() {
        // Returning null for an empty history pairs with restore(null), which clears both stacks.
        if(undoStack.isEmpty() && redoStack.isEmpty())
            return null;
    	return serialize();
    }

	/**
	 * Sets the undo stack contents.
	 * 
	 * @param stack the new contents of the stack
	 */
	public void setUndoStack(Deque stack) {
		undoStack.restore(stack);
	}

	/**
	 * Undoes the last command.
	 * 
	 * <p>
	 * The command is then moved from undo to redo stack.
	 * </p>
	 * 
	 * @return true if undo is performed, else false (e.g. nothing to do on the stack)
	 */
	public boolean undo()  {
		if(undoStack.isEmpty())
			return false;
	
		Command command = undoStack.pop();		// remove top element from undo stack
		redoStack.push(command);				// add top element to the redo stack
		command.undo(owner);
		return true;
	}

	/**
	 * Gets descriptive string useful for debugging.
	 * 
     * @return descriptive string
     */
    @Override
    public String toString() {
		return "History" +
		    "{undoStackSize=" + undoStack.size() +
			", redoStackSize=" + redoStack.size() + '}';
	}
}

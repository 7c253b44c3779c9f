package app.history;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Stack of command objects.
 * 
 * <pre>
 * 	Stream format
 *  - byte: 0x53 start of stack (S)
 *  - byte: version (1 ... n)
 *  - int: length : Count of commands
 *  - for each item ...
 *    - byte: 0x43 start of item (C)
 *    - byte: id
 *    - byte: version
 *    - x bytes
 * </pre>
 * 
 *
 */
class CommandStack {
	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger("CommandStack");
	/** command type registry */
	private final CommandRegistry registry;
	/** command stack */
	private final Deque stack;
	
	/**
	 * Instantiates the class.
	 * 
	 * @param registry the registry
	 */
	public CommandStack(CommandRegistry registry) {
		this.registry = registry;
		this.stack = new ArrayDeque();
	}
	
	/**
	 * Clears all elements in the stack.
	 */
	public void clear() {
		stack.clear();
	}
	
	/**
	 * Creates a copy of the stack.
	 * 
	 * @return copy of the stack
	 */
	public Deque snapshot() {
		return new ArrayDeque(stack);
	}
	
	/**
	 * Returns true if stack is empty, else false.
	 * 
	 * @return true if empty
	 */
	public boolean isEmpty() {
		return stack.isEmpty();
	}
	
	/**
	 * Accesses the top stack element.
	 * 
	 * @return the top stack element
	 */
	public Command peek() {
		// The top of the stack is the last element of the deque. On an empty stack this throws
		// NoSuchElementException, so callers check isEmpty first.
		return (Command) stack.getLast();
	}

	/**
	 * Removes the top stack element.
	 * 
	 * @return the removed element
	 */
	public Command pop() {
		return (Command) stack.removeLast();
	}
	
	/**
	 * Pushes a command on the top of the stack.
	 * 
	 * @param cmd the command to push
	 */
	public void push(Command cmd) {
		stack.addLast(cmd);
	}
	
	/**
	 * Reads the stack from a data input stream.
	 * 
	 * @param stream the stream to read from
	 * @throws IOException  in case of I/O problems
	 */
	public void readFrom(DataInputStream stream) throws IOException {
		// Cleared before reading. If reading fails part way, the stack keeps the commands read so
		// far.
		stack.clear();

		// stack marker
		int marker = stream.readUnsignedByte(); // 'S'
		if(marker !=  0x53) throw new IOException("unexpected stack marker: " + marker);
		int version = stream.readUnsignedByte();
		if(version != 1) throw new IOException("unexpected stack version: " + version);
		
		// A count of zero or less reads no commands.
		int count = stream.readInt();
		for(int i = 0; i < count; i++) {
			marker = stream.readUnsignedByte(); // 'C'
			if(marker !=  0x43) throw new IOException("unexpected command marker: " + marker);
			
			int id = stream.readUnsignedByte();
			int cmdVersion = stream.readUnsignedByte();
			
			// The creator must consume exactly the bytes that the command's writeTo produced,
			// otherwise the next item marker check fails.
			Command command = registry.getCreator(id, cmdVersion).readCommand(stream);
			stack.addLast(command);
		}
	}
	
	/**
	 * Restores the internally stored stack from a backup.
	 * 
	 * @param backup previously stored backup
	 */
	public void restore(Deque backup) {
		stack.clear();
		stack.addAll(backup);
	}
	
	/**
	 * Gets the size (command count) of the stack.
	 * 
	 * @return the size
	 */
	public int size() {
		return stack.size();
	}
	
	/**
	 * Writes the command stack to a data output stream.
	 * 
	 * @param stream the stream to write to
	 * @throws IOException in case of I/O problems
	 */
	public void writeTo(DataOutputStream stream) throws IOException {
		stream.writeByte(0x53);	// start marker (S)
		stream.writeByte(1);	// version
		stream.writeInt(stack.size());
		
		// Iterates from bottom to top, and readFrom appends in the same order, so the stack order
		// survives a round trip.
		Iterator iterator = stack.iterator();
		while(iterator.hasNext()) {
	    	Command command = (Command) iterator.next();
			
	    	stream.writeByte(0x43); // start marker (C)
	    	// Id and version are written as single bytes and read back unsigned, so only values
	    	// from 0 to 255 round-trip.
	    	stream.writeByte(registry.idOf(command));
	    	stream.writeByte(command.getVersion()); // version
	    	command.writeTo(stream);
	    }
	}
}

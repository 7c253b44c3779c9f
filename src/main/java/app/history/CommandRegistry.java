package app.history;

import android.util.SparseArray;

import java.io.IOException;
import java.io.InvalidClassException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry for commands.
 * 
 * <p>The registry is required for command stack reading/writing.
 * </p>
 * 
 *
 */
class CommandRegistry {
	/** classes by id */
	private final SparseArray commandClasses = new SparseArray();
	/** ids by class */
	private final Map idsByClass = new HashMap();
	/** creators by id and version */
	private final SparseArray creators = new SparseArray();

	/**
	 * Instantiates the registry.
	 */
	public CommandRegistry() {}
	
	/**
	 * Loads the creator of a specific version from the public static field
	 * <code>CREATOR_V&lt;version&gt;</code> of the command class.
	 * 
	 * @param commandClass the command class
	 * @param version the requested version
	 * @return the creator
	 * @throws InvalidClassException if no creator exists for the given version
	 */
	private CommandReader loadCreator(Class commandClass, int version) throws InvalidClassException {
		String fieldName =  "CREATOR_V" + version;
		try {
			Field field = commandClass.getField(fieldName);
			// Only a static field can be read with a null instance.
			if(Modifier.isStatic(field.getModifiers()))
				return (CommandReader) field.get(null);
			throw new IllegalStateException("Field " + fieldName + " of " + commandClass.getName() + " is not static");
		}
		catch(IllegalAccessException ex) {
			throw new IllegalStateException("Creator " + fieldName + " of " + commandClass.getName() + " is not accessible");
		}
		catch(NoSuchFieldException ex) {
			// A missing creator is reported as an IOException subtype, so data of an unknown
			// version fails like any other stream error.
			throw new InvalidClassException("Creator " + fieldName + " of " + commandClass.getName() + " not found");
		}
	}
	
	/**
	 * Gets a creator from cache or from class.
	 * 
	 * @param id the command type id
	 * @param version the command version
	 * @param commandClass the command class if creator is not yet cached
	 * @return the creator
	 * @throws InvalidClassException if not available
	 */
	private CommandReader cachedCreator(int id, int version, Class commandClass) throws InvalidClassException {
		// The cache key packs the id into the upper bits and the version into the low 16 bits,
		// e.g. id 3 and version 2 give 196610. Keys stay distinct while the version is below
		// 65536, and stack reading only passes unsigned bytes.
		int key = (id << 16) | version;
		// Each id and version pair is resolved by reflection once; later lookups hit the cache.
		CommandReader reader = (CommandReader) creators.get(key);
		
		if(reader == null) {
			reader = loadCreator(commandClass, version);
			creators.put(key, reader);
		}
		return reader;
	}
	
	/**
	 * Gets the id of the given command.
	 * 
	 * @param command the command
	 * @return the id
	 * @throws IllegalStateException if command is not registered
	 */
	public int idOf(Command command) {
		Class commandClass = command.getClass();
		// The lookup uses the exact runtime class, so a subclass of a registered class is not
		// found.
		Integer id = (Integer) idsByClass.get(commandClass);
		if(id == null)
			throw new IllegalStateException("Command class not registered: " + commandClass.getName());
		return id.intValue();
	}
	
	/**
	 * Gets the command creator for the given id and version.
	 * 
	 * @param id the command type id
	 * @param version the version of the command data
	 * @return the creator
	 * @throws IOException if no creator found (or invalid creator implementation)
	 */
	public CommandReader getCreator(int id, int version) throws IOException {
		Class commandClass = (Class) commandClasses.get(id);
		if(commandClass != null)
			return cachedCreator(id, version, commandClass);
		throw new IOException("Command id not registered: " + id);
	}
	
	/**
	 * Registers a command type.
	 * 
	 * @param commandClass the command type
	 * @param id the identifier
	 */
	public void register(Class commandClass, int id) {
		// Both the id and the class must be new, so the two maps stay exact inverses of each
		// other.
		if(commandClasses.indexOfKey(id) >= 0)
			throw new IllegalArgumentException("Duplicate command id: " + id);
		if(idsByClass.containsKey(commandClass))
			throw new IllegalArgumentException("Duplicate command class: " + commandClass);
		commandClasses.put(id, commandClass);
		idsByClass.put(commandClass, id);
	}
 }

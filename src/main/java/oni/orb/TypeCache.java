package oni.orb;

import java.util.HashMap;

import onix.util.Inttable;

public class TypeCache {
	
	static class UnknownTypeException extends Exception {}
	
	// Attributes
	
	/** holds a next number for register. */
	private short nextId = 1;
	/** holds type info already registered. */
	private final HashMap classToId = new HashMap();
	
	private final Inttable idToClass = new Inttable();
	
	
	// Default Constructor
	
	public TypeCache() {
		
	}
	
	
	// Behaviors 
	
	/** returns a number for the type.
	 * @param type registered type.
	 * @return a number to use to represent the type in the remote ORB.
	 * @throws UnknownTypeException when the type has not been registered.
	 */
	public synchronized short getId(Class type) throws UnknownTypeException {
		Short id = (Short) classToId.get(type);
		if (id == null) {
			// rejected type
			throw new UnknownTypeException();
		}
		return id.shortValue();
	}
	
	/** registers the class.
	 * @param type class to register.
	 */
	public synchronized void register(Class type) {
		classToId.put(type, new Short(nextId));
		idToClass.put(nextId, type);
		nextId++;
	}
	
	/** gets the class for id.
	 * @param id id representing a type in the remote ORB.
	 * @return the corresponding type, or null.
	 */
	public synchronized Class getType(short id) {
		// for used type
		Class type = (Class) idToClass.get(id);
		return type;
	}
	
}

/*
 * Encodes and decodes argument values by their declared types. Primitives and byte arrays are
 * written raw, while other values get an IntCodec type id before their body. An Externalizable
 * class registered in the shared TypeCache is sent as its id plus its own writeExternal data. The
 * first time such a class is seen, it goes through writeObject with id 0, and then the writer and
 * the reader each register it. Ids therefore match only while both caches register the same
 * classes in the same order.
 */
package oni.orb;

import backstage.util.IntCodec;
import backstage.util.MetaRuntimeException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

class Params implements Externalizable {
    private Class[] types;
    private Object[] params;
    private TypeCache typeCache;

    public Params(Class[] types, Object[] params, TypeCache typeCache) {
    	this.types = types;
    	this.params = params;
    	this.typeCache = typeCache;
    }

    Object[] getParams() {
    	return params;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
    	// A null array writes one zero byte in place of any values.
    	if (params == null) {
    		out.writeByte(0);
    	} else {
    		Object param;
    		Class  type;
    		// types and params are indexed together, so types must be at least as long as params.
    		for (int i=0; i<params.length; i++) {
    			param = params[i];
    			type = types[i];
    			// Primitives are unboxed through Number or Boolean, so each argument must be a
    			// matching wrapper object.
    			if (type == byte.class) {
    				out.writeByte(((Number) param).byteValue());
    			} else if (type == short.class) {
    				out.writeShort(((Number) param).shortValue());
    			} else if (type == int.class) {
    				out.writeInt(((Number) param).intValue());
    			} else if (type == long.class) {
    				out.writeLong(((Number) param).longValue());
    			} else if (type == float.class) {
    				out.writeFloat(((Number) param).floatValue());
    			} else if (type == double.class) {
    				out.writeDouble(((Number) param).doubleValue());
    			} else if (type == boolean.class) {
    				out.writeBoolean(((Boolean) param).booleanValue());
    			} else if (type == byte[].class) {
    				byte[] bytes = (byte[]) param;
    				// The length goes first so the reader can allocate the exact buffer before
    				// readFully.
    				IntCodec.write(bytes.length, out);
    				out.write(bytes);
    			} else if (param instanceof Externalizable) {
    				Class type2 = param.getClass();
    				try {
    					// The 0xFFFF mask turns a negative short id into a non-negative int, for
    					// example -1 becomes 65535.
    					IntCodec.write(typeCache.getId(param.getClass()) & 0xFFFF, out);
						((Externalizable) param).writeExternal(out);
    				} catch (TypeCache.UnknownTypeException e) {
    					// An unregistered class falls back to id 0 plus writeObject, then is
    					// registered so its next write takes the short form.
    					IntCodec.write(0, out);
    					out.writeObject(param);
    					typeCache.register(type2);
					}
    			} else {
    				// Non-Externalizable values, including null, always take the id 0 path.
    				IntCodec.write(0, out);
    				out.writeObject(param);
    			}
    		}
    	}
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	// The array is rebuilt from types, so types alone fixes how many values are read.
    	params = new Object[types.length];

    	Class  type;
    	for (int i=0; i<params.length; i++) {
    		type = types[i];
    		if (type == byte.class) {
    			params[i] = new Byte(in.readByte());
    		} else if (type == short.class) {
    			params[i] = new Short(in.readShort());
    		} else if (type == int.class) {
    			params[i] = new Integer(in.readInt());
    		} else if (type == long.class) {
    			params[i] = new Long(in.readLong());
    		} else if (type == float.class) {
    			params[i] = new Float(in.readFloat());
    		} else if (type == double.class) {
    			params[i] = new Double(in.readDouble());
    		} else if (type == boolean.class) {
    			params[i] = new Boolean(in.readBoolean());
    		} else if (type == byte[].class) {
    			params[i] = new byte[(int) IntCodec.read(in)];
    			in.readFully((byte[]) params[i]);
    		} else {
    			// Casting to short undoes the writer's mask, so 65535 is read back as -1.
    			short id = (short) IntCodec.read(in);
    			if (id == 0) {
    				params[i] = in.readObject(); // maybe null
    				// This mirrors the writer's registration after writeObject, which keeps the
    				// two caches' ids in step.
    				if (params[i] instanceof Externalizable) {
    					typeCache.register(params[i].getClass());
    				}
    			} else {
    				type = typeCache.getType(id);
					try {
						// A non-zero id must already be cached. Its class is built through its
						// no-argument constructor and then fills itself from the stream.
						Externalizable ext = (Externalizable) type.newInstance();
						ext.readExternal(in);
    					params[i] = ext;
					} catch (InstantiationException e) {
						// Reflection failures surface as unchecked MetaRuntimeException rather
						// than IOException.
						throw new MetaRuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new MetaRuntimeException(e);
					}
    			}
    		}
    	}
    }
}

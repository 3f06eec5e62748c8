package oni.orb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import backstage.util.BoundedQueue;

import oni.net.Connection;
import oni.net.ConnectionListener;
import oni.net.InetPoint;
import oni.net.NetException;
import oni.net.Reply;

/**
 * This object implements a client-side proxy behavior of an invocation chain, which represents
 * a  chain of object which stands between the client and the server and tunnels invoked methods
 * by the client to the server and returns reply from the server to the client.
 */
class Requester implements Serializable, InvocationHandler, ConnectionListener {
    static final int  DEFAULT_REQUEST_TIMEOUT = 0;
    public static final long serialVersionUID = 1l;
    
    /** protocol for this requester. */
    protected transient Protocol protocol;
    /** holds destination information. */
    protected ObjectURL objectURL;
    /** the remote object for this requester. */
    protected transient RemoteObject remote;
    /** allocate connection and type id cache. */
    protected transient LaneBag laneBag;
    /** the object request broker of this requester. */
    protected transient Orb orb;
    protected boolean isCopied;
    /** method table for this requester. */
    protected transient MethodTable methodTable;
    /** array of target interface. */
    protected Class[] targetInterfaces;
    /** timeout value for one operation. */
    protected transient int requestTimeout=DEFAULT_REQUEST_TIMEOUT;

    protected static Method equals, hashCode, toString;
    protected static Method getObjectURL, isPrivateNetworkObject, releaseReference, setCloseListener;
    
    protected transient RemoteObject.CloseListener closeListener;
    protected transient boolean isClosed;
    
    static {
    	try {
    		equals   = Object.class.getMethod("equals"  , new Class[]{Object.class});
    		hashCode = Object.class.getMethod("hashCode", new Class[]{});
    		toString = Object.class.getMethod("toString", new Class[]{});
    	} catch (NoSuchMethodException e) {}
    	
    	try {
    		getObjectURL   = RemoteObject.class.getMethod("getObjectURL"  , new Class[]{});
    		isPrivateNetworkObject = RemoteObject.class.getMethod("isPrivateNetworkObject", new Class[]{});
    		releaseReference= RemoteObject.class.getMethod("releaseReference", new Class[]{});
    		setCloseListener= RemoteObject.class.getMethod("setCloseListener", new Class[]{ RemoteObject.CloseListener.class });
    	} catch (NoSuchMethodException e) {}
    }
    
    void setRemoteObject(RemoteObject remote) {
    	this.remote = remote;
    }

    /** constructor with object URL and file name of the server.
     *  @param objectURL destination URL.
     *  @param orb the object request broker instance (pseudo or client).
     */
    Requester(ObjectURL objectURL, Orb orb) {
        this.objectURL  = objectURL;
        this.orb    = orb;
        this.protocol   = new Protocol(this.orb);
        this.laneBag  = new LaneBag(this.objectURL, this.protocol);
    }
    
    private void readObject(ObjectInputStream in)
    throws java.io.IOException, java.lang.ClassNotFoundException {
    	in.defaultReadObject();
    	this.orb      = ((OrbInputStream) in).getOrb();
    	this.protocol = new Protocol(this.orb);
    	this.requestTimeout = DEFAULT_REQUEST_TIMEOUT;
    	this.methodTable  = orb.getMethodTable(targetInterfaces);
        this.laneBag  = new LaneBag(this.objectURL, this.protocol);
    }


    /** explicitly open the connection.
     * @throws ORBException IO exception occured during connecting.
     */
    void connect() throws ORBException {
    	laneBag.connect2();
    	getTargetInterfaces(); // initialize
    }

    /** initializes target interface information. */
    Class[] getTargetInterfaces() throws ORBException {
    	if (targetInterfaces == null) {
    		LaneBag.Lane lane = null;
    		try {
    			lane = laneBag.acquire();
    			setTargetInterfaces(protocol.requestInterfaces(lane.connection));
    			laneBag.release(lane);
    		} catch (Exception e) {
    			if (lane != null) lane.connection.close();
    			e.printStackTrace();
    			throw new ORBException(e.toString());
    		}
    	}
    	return targetInterfaces;
    }

    /** set target interface class array.
     * @param newTargetInterfaces new target interface.
     */
    void setTargetInterfaces(Class[] newTargetInterfaces) {
        this.targetInterfaces  = newTargetInterfaces;
        this.methodTable  = orb.getMethodTable(this.targetInterfaces);
    }

    /** The handler for dynamic proxy calls traps all method invocation on
     * the proxy.
     * Non interface method call like Object.class has not much overhead.
     * <table border=0>
     * <tr><td>proxy                 <td>causes
     * <tr><td>Object.equals         <td>identity of proxy
     * <tr><td>Object.hashCode       <td>identity of proxy
     * <tr><td>Object.toString       <td>identity of proxy
     * <tr><td>RemoteObject.getObjectURL    <td>internal var
     * <tr><td>RemoteObject.isPrivateNetworkObject<td>internal var
     * <tr><td>RemoteObject.releaseReference<td>close connection
     * <tr><td>methods defined in target Interface <td> proxy call
     * </table>
     * @throws Throwable exception occured during method invocation.
     */
    public Object invoke(Object proxy, Method method, Object[] args) {
    	Object result; // result of this method invocation.
        if (method.getDeclaringClass().equals(Object.class)) {
            result  = invokeObjectMethod(method, args);
        } else if (method.getDeclaringClass().equals(RemoteObject.class)) {
            result  = invokeRemoteObjectMethod(method, args);
        } else {
            try {
                result  = invokeRequestHandler(method, args);
            } catch (Throwable catched) {
                // notify all error listeners about the throwable catched.
                Orb.ErrorListener listeners[] = orb.getErrorListeners();
                for (int i=0; i<listeners.length; i++) {
                	if (catched instanceof RemoteException) {
                		listeners[i].onError((RemoteException) catched, proxy);
                	} else if (catched instanceof ORBRuntimeException) {
                		listeners[i].onError((ORBRuntimeException) catched, proxy);
                	}
                }
                throw catched;
            }
        }
        return result;
    }
    Object invokeObjectMethod(Method method, Object[] args) {
        Object result;
        if (method.equals(equals)) {
            Object arg  = args[0];
            result =
                (arg instanceof Proxy)
                ? new Boolean(this.equals(Proxy.getInvocationHandler((Proxy)arg)))
                : new Boolean(false);
        } else if (method.equals(hashCode)) {
            result  = new Integer(this.hashCode());
        } else if (method.equals(toString)) {
            result  = this.toString();
        } else {
            throw new RuntimeException("valid Object.class method: " + method);
        }
        return result;
    }
    Object invokeRemoteObjectMethod(Method method, Object[] args) {
        Object result;
        if (method.equals(getObjectURL)) {
            result  = this.objectURL;
        } else if (method.equals(isPrivateNetworkObject)) {
            result  = new Boolean(laneBag.isPrivateLane());
        } else if (method.equals(releaseReference)) {
            releaseReference();
            result = null;
        } else if (method.equals(setCloseListener)) {
        	setCloseListener((RemoteObject.CloseListener) args[0]);
            result = null;
        } else {
            throw new RuntimeException("invalid RemoteObject.class method: " + method);
        }
        return result;
    }

    /** internal request sender marshals method and argument as
     * a bit packet, sends it through point-to-point network transport
     * provided by Lane, waits for and receives reply message
     * (by block) and performs unmarshalling process on the reply message,
     * and returns the reply to the client program.
     *
     * After unmarshaling the reply, response object is released
     * and the lane is put to free pool.
     *
     * @param method target method.
     * @param args method arg.
     * @return response object (null for void method).
     * @throws RemoteException exception occured during method invocation.
     */
    Object invokeRequestHandler(Method method, Object[] args) {
        LaneBag.Lane lane;
        try {
        	lane  = laneBag.acquire();
        } catch (Exception e) {
            throw new ORBRuntimeException(e);
        }
        final MethodEntry info = this.methodTable.getEntry(method);
        Class param_types[] = method.getParameterTypes();
        // convert each argument through the protocol
        for (int i=0; args != null && i<args.length; i++) {
        	args[i] = protocol.convertArgument(param_types[i], args[i]);
       }
        
        Params params = 
        	info.hasNoParameters() ?
        	null :
        	(
        		info.isCompressed() ?
        		new CompressParams(param_types, args, lane.typeCache) :
        		new Params(param_types, args, lane.typeCache)
        	);
        try {
            protocol.sendRequest(info, params , lane.connection);
        } catch (Exception ee) {
            lane.connection.close();
            throw new ORBRuntimeException(ee);
        }
        Object result = null;
        if (! info.isOneway()) {
            Reply reply;
            try {
            	lane.connection.setTimeout(this.requestTimeout);
                reply = lane.connection.receive();
                lane.connection.setTimeout(0);
            } catch (NetException e) {
                lane.connection.close();
                throw new ORBRuntimeException(e);
            }
            final InetPoint point = lane.connection.getRemotePoint();
            Throwable exception = null;
            try {
            	ReplyDecoder decoder = new ReplyDecoder(orb, point); 

            	decoder.setInput(new ByteArrayInputStream(reply.getData()));
            	// reply type 3 carries a remote exception
            	if (decoder.getReplyType() == 3) {
            		exception = (Throwable) decoder.readException();
            		// if the connection to the destination key is corrupt, 
            		if (exception instanceof FatalRemoteException) { 
            			lane.connection.close();
            			// close the lane,
            			lane = null;  		// and not release it.
            		}
            	} else if (! info.isVoid()) {
                	Params returnParam = (Params) decoder.readParams(
	            		info.isCompressed() ? 
	            		new CompressParams(info.getReturnTypes(), null, lane.typeCache) :
	            		new Params(info.getReturnTypes(), null, lane.typeCache)
            		);
            		result = returnParam.getParams()[0];
            	}
            } catch (IOException e) {
                throw new ORBRuntimeException(e);
            } catch (ClassNotFoundException e) {
            	throw new ORBRuntimeException(e);
            } finally {
            	// put free lane back to pool
            	if (lane != null) laneBag.release(lane);
            }
            if (exception != null) {
            	// fill in fake stack trace
            	exception.fillInStackTrace();
            	
            	// throw the exception
            	throw sneakyThrow(exception);
            }
       	} else {
           	// put free lane back to pool
            laneBag.release(lane);
        }
        return result;
    }
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
    /** string representation of the receiver object. */
    public String toString() {
        return("[ProxyObject: " + Arrays.asList(this.targetInterfaces) + " url=" + this.objectURL + " ]");
    }

    /** return true if the destination object is identical to the other object.
     * @param o the other object to be compared.
     * @return true if two object representing for the same destination object. */
    public boolean equals(Object o) {
        return (o instanceof Requester) ?
            (this.objectURL.equals(((Requester)o).objectURL)) : false;
    }

    /** * hash code function.
     */
    public int hashCode() {
        return this.objectURL.hashCode();
    }
 
    /**
     * release the lane(s) from the client machine.
     */
    void releaseReference() {
        this.laneBag.closeAll();
    }
    protected void finalize() throws Throwable {
    	try {
    		super.finalize();
    	} finally {
    		orb.releaseLaneBag(laneBag);
    	}
    }
    
    public void setCloseListener(RemoteObject.CloseListener listener) {
    	closeListener = listener;
    }
    
	public void closed(Connection connection) {
		if (isClosed) {
			// do nothing
		} else {
			if (closeListener != null) {
				closeListener.onClosed(remote);
			}
			isClosed = true;
		}
	}
	
    /** a set of lanes connected to the server.
     * Lane handles multiple connection with the same destination, thus
     * this object manages such lanes with a connection pool.
     */
    class LaneBag {
        /** connection pool */
        BoundedQueue pool  = new BoundedQueue(10);
        /** object URL identifying server address (host name and port#) */
        ObjectURL objectURL;
        /** protocol for this requester. */
        Protocol protocol;

        /** constructor.
         * @param objectURL object URL to connect.
         */
        LaneBag(ObjectURL objectURL, Protocol protocol) {
            this.objectURL  = objectURL;
            this.protocol  = protocol;
        }

        /** release current lane and returns it to this pool.
         * @param lane the lane with connection to be returned.
         */
        synchronized void release(Lane lane) {
        	try {
        		pool.add(lane);
        	} catch (RuntimeException e) {
        		// fails so many connection.
        		// increases capacities and try again
        		pool.setCapacity((int) (pool.getCapacity()*1.5));
        		pool.add(lane);
        	}
        }

        /** acquire an idle lane (connection) from this pool.
         * @return Lane which is ready to use, or null if there is none.
         */
        synchronized Lane acquireIdle() {
            Lane retval;
            while (pool.size() != 0) {
                retval  = (Lane) pool.take();
                if (!retval.connection.isClosed()) {
                    return retval;
                }
            }
            return null;
        }

        /** acquire a lane (connection) from this pool and put to exclusive use.
         * If there are no free lane, a new lane and its connection is
         * created and returned.
         * @return Lane which is ready to use.
         */
        synchronized Lane acquire() {
            Lane retval;
            while (pool.size() != 0) {
                retval  = (Lane) pool.take();
                if (!retval.connection.isClosed()) {
                    return retval;
                }
            }
            Connection connection = protocol.openConnection(objectURL);
            connection.addListener(Requester.this);
            retval  = new Lane(connection);
            return retval;
        }

        /**
         * return true if this lane bag's lane is private lane
         */
        synchronized boolean isPrivateLane() {
            // if current lane is private lane, all the lane is private.
            return objectURL.getLaneAddress().getInetPoint().getPort() < 0;
        }

        /**
         * create connection to the destination.
         */
        synchronized void connect2() {
        	release(acquire()); // acquire and release
        }

        /**
         * close all connection to the destination.
         */
        synchronized void closeAll() {
            while (pool.size() > 0) {
                Lane transport = (Lane) pool.take();
                transport.connection.close();
            }
        }


        /**
         * Lane is an unit inside LaneBag.
         * Holds type information and a network connection.
         * This unit is obtained at the invocation of a method and released
         * at one operation finished.
         */
        class Lane {
            /** bidirectional connection */
            Connection connection;
            /** cache of type info. */
            TypeCache typeCache;

            /** constructor.
             * @param connection lane with cached connection state.
             */
            Lane(Connection connection) {
                this.connection  = connection;
                this.typeCache  = new TypeCache();
            }
       }
           
    }
}

/*
 * A reflection Proxy implements the given AIDL interface and sends every call to invoke. invoke
 * records the name and arguments, then under the lock throws for failing names and takes the next
 * queued answer or the hook. An interface-returning method with neither gets a cached child proxy
 * instead. Fill data goes into the last argument of the same array class. The hook result, else
 * the answer, else a zero of the return type is returned. The binder has the proxy attached under
 * the interface name.
 */
package com.calsadex.sdk.device.server;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for one device of the terminal's device server (not the real hardware): it answers any
 * device AIDL interface in-process. Each call is recorded with its arguments; it returns what the
 * run set with {@link #answer} (else 0, false or null), copies what the run set with {@link #fill}
 * into the call's out buffer (its last array argument), throws RemoteException from the methods
 * that the run made {@link #fail} as a lost device does, and answers a method that returns another
 * AIDL interface with a stand-in of that interface ({@link #child}). No device logic is rebuilt.
 */
public class FakeDevice implements InvocationHandler {
	public final Class<? extends IInterface> type;
	public final Binder binder = new Binder();
	public final IInterface proxy;
	public final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();

	private final Map<String, LinkedList<Object>> answers = new HashMap<String, LinkedList<Object>>();
	private final Map<String, Object> fills = new HashMap<String, Object>();
	private final Map<String, Function<Object[], Object>> hooks = new HashMap<String, Function<Object[], Object>>();
	private final Map<String, FakeDevice> children = new HashMap<String, FakeDevice>();
	private final Set<String> failing = new HashSet<String>();

	public FakeDevice(Class<? extends IInterface> type) {
		this.type = type;
		proxy = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
		binder.attachInterface(proxy, type.getName());
	}

	/** The method returns these values in turn; the last one stays. */
	public synchronized FakeDevice answer(String method, Object... values) {
		LinkedList<Object> list = new LinkedList<Object>();
		for (Object v : values) {
			list.add(v);
		}
		answers.put(method, list);
		return this;
	}

	/** The method copies data (an array) into its last array argument. */
	public synchronized FakeDevice fill(String method, Object data) {
		fills.put(method, data);
		return this;
	}

	/** The method's result is computed from its arguments. */
	public synchronized FakeDevice on(String method, Function<Object[], Object> hook) {
		hooks.put(method, hook);
		return this;
	}

	/** The methods throw RemoteException, as calls to a lost device do. */
	public synchronized FakeDevice fail(String... methods) {
		for (String m : methods) {
			failing.add(m);
		}
		return this;
	}

	/** The stand-in that a method returning an AIDL interface answers with. */
	public synchronized FakeDevice child(String method) {
		return children.get(method);
	}

	/** Arguments of every call of the method, in order. */
	public List<Object[]> calls(String method) {
		List<Object[]> list = new ArrayList<Object[]>();
		for (Object[] call : calls) {
			if (call[0].equals(method)) {
				Object[] args = new Object[call.length - 1];
				System.arraycopy(call, 1, args, 0, args.length);
				list.add(args);
			}
		}
		return list;
	}

	/** Arguments of the last call of the method, or null when it was not called. */
	public Object[] last(String method) {
		List<Object[]> list = calls(method);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	@Override
	public Object invoke(Object self, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		if (name.equals("asBinder")) {
			return binder;
		}
		Object[] call = new Object[(args == null ? 0 : args.length) + 1];
		call[0] = name;
		if (args != null) {
			System.arraycopy(args, 0, call, 1, args.length);
		}
		calls.add(call);
		Function<Object[], Object> hook;
		Object data;
		Object value = null;
		synchronized (this) {
			if (failing.contains(name)) {
				throw new RemoteException("device gone");
			}
			hook = hooks.get(name);
			data = fills.get(name);
			LinkedList<Object> list = answers.get(name);
			if (list != null && !list.isEmpty()) {
				value = list.size() > 1 ? list.removeFirst() : list.getFirst();
			}
			Class<?> ret = method.getReturnType();
			if (list == null && hook == null && IInterface.class.isAssignableFrom(ret)) {
				if (!children.containsKey(name)) {
					children.put(name, new FakeDevice(ret.asSubclass(IInterface.class)));
				}
				return children.get(name).proxy;
			}
		}
		if (data != null && args != null) {
			for (int i = args.length - 1; i >= 0; i--) {
				if (args[i] != null && args[i].getClass() == data.getClass()) {
					int n = Math.min(java.lang.reflect.Array.getLength(data), java.lang.reflect.Array.getLength(args[i]));
					System.arraycopy(data, 0, args[i], 0, n);
					break;
				}
			}
		}
		if (hook != null) {
			return hook.apply(args);
		}
		return value != null ? value : zero(method.getReturnType());
	}

	private static Object zero(Class<?> type) {
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		if (type == long.class) return 0L;
		if (type == byte.class) return (byte) 0;
		if (type == short.class) return (short) 0;
		if (type == char.class) return (char) 0;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		return null;
	}
}

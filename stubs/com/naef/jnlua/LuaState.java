// Stand-in for JNLua's LuaState, Corona's Lua binding. It hands on to a LuaJ state and keeps
// JNLua's stack rules: every Java function call gets a stack of its own, indexes are 1-based
// from the bottom or negative from the top, and a failed check throws LuaRuntimeException.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class LuaState {
	/**
	 * Only rawGet treats this index as the registry, reading the map below. Other accessors take
	 * it as an out-of-range stack index and see nil, so rawSet on it fails in LuaJ, unlike JNLua.
	 */
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final Map<Integer, LuaValue> registry = new HashMap<>();
	private int nextRef = 1;
	private List<LuaValue> stack = new ArrayList<>();

	public Globals getGlobals() {
		return globals;
	}

	// Stack access

	private int absIndex(int index) {
		return index > 0 ? index : stack.size() + 1 + index;
	}

	private LuaValue get(int index) {
		int i = absIndex(index);
		return i >= 1 && i <= stack.size() ? stack.get(i - 1) : LuaValue.NIL;
	}

	private LuaValue pop() {
		return stack.remove(stack.size() - 1);
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	public int getTop() {
		return stack.size();
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) {
			pop();
		}
	}

	public void pushValue(int index) {
		push(get(index));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushInteger(int n) {
		push(LuaValue.valueOf(n));
	}

	public void pushNumber(double n) {
		push(LuaValue.valueOf(n));
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushJavaFunction(final JavaFunction function) {
		push(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> callerStack = stack;
				stack = new ArrayList<>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					LuaValue[] results = new LuaValue[count];
					for (int i = 0; i < count; i++) {
						results[i] = LuaState.this.get(i - count);
					}
					return LuaValue.varargsOf(results);
				} catch (LuaError e) {
					throw e;
				} catch (RuntimeException e) {
					throw new LuaError(e);
				} finally {
					stack = callerStack;
				}
			}
		});
	}

	// Type tests and conversions

	public boolean isFunction(int index) {
		return get(index).isfunction();
	}

	public boolean isString(int index) {
		return get(index).isstring();
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public int toInteger(int index) {
		return get(index).toint();
	}

	// Checks: a failed one is a Lua error

	private static <T> T check(Supplier<T> conversion) {
		try {
			return conversion.get();
		} catch (LuaError e) {
			throw new LuaRuntimeException(e.getMessage());
		}
	}

	public void checkType(int index, LuaType type) {
		if (get(index).type() != type.luajType) {
			throw new LuaRuntimeException("bad argument #" + index + " (" + type.name().toLowerCase() + " expected, got " + get(index).typename() + ")");
		}
	}

	public String checkString(int index) {
		return check(() -> get(index).checkjstring());
	}

	public int checkInteger(int index) {
		return check(() -> get(index).checkint());
	}

	public double checkNumber(int index) {
		return check(() -> get(index).checkdouble());
	}

	public boolean checkBoolean(int index) {
		return check(() -> get(index).checkboolean());
	}

	public boolean checkBoolean(int index, boolean d) {
		return get(index).isnil() ? d : checkBoolean(index);
	}

	// Tables, globals and the registry

	public void newTable() {
		push(new LuaTable());
	}

	public void newTable(int arrayCount, int recordCount) {
		push(new LuaTable(arrayCount, recordCount));
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, pop());
	}

	public void rawGet(int index, int key) {
		push(index == REGISTRYINDEX ? registry.getOrDefault(key, LuaValue.NIL) : get(index).rawget(key));
	}

	public void rawSet(int index, int key) {
		LuaValue table = get(index);
		table.rawset(key, pop());
	}

	public boolean next(int index) {
		LuaValue table = get(index);
		Varargs entry = table.next(pop());
		if (entry.arg1().isnil()) {
			return false;
		}
		push(entry.arg1());
		push(entry.arg(2));
		return true;
	}

	/**
	 * The index argument is ignored. The top value is popped into this stub's own map rather than
	 * into the table at index, and unref likewise ignores its index.
	 */
	public int ref(int index) {
		LuaValue value = pop();
		if (value.isnil()) {
			return -1;
		}
		registry.put(nextRef, value);
		return nextRef++;
	}

	public void unref(int index, int reference) {
		registry.remove(reference);
	}

	/** Registers the functions in a module table, puts it in package.loaded and leaves it on the stack. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			pushJavaFunction(function);
			module.set(function.getName(), pop());
		}
		globals.get("package").get("loaded").set(moduleName, module);
		push(module);
	}

	// Running Lua code

	public void load(String chunk, String chunkName) {
		push(check(() -> globals.load(chunk, chunkName)));
	}

	/** Calls the function below the given arguments; a Lua error is thrown as LuaRuntimeException. */
	public void call(int argCount, int returnCount) {
		LuaValue[] args = new LuaValue[argCount];
		for (int i = argCount - 1; i >= 0; i--) {
			args[i] = pop();
		}
		LuaValue function = pop();
		Varargs results = check(() -> function.invoke(args));
		// Exactly returnCount results are pushed, padded with nil. JNLua's MULTRET, which keeps
		// every result, is not handled here, and a negative count pushes none.
		for (int i = 1; i <= returnCount; i++) {
			push(results.arg(i));
		}
	}
}

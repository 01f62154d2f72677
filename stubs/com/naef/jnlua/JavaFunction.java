// Stand-in for JNLua's JavaFunction: a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
	/** Called with the function's own stack; returns how many values on its top are the results. */
	int invoke(LuaState luaState);
}

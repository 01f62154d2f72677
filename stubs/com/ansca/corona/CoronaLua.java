// Stand-in for the Corona engine's CoronaLua helpers.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaLua {
	public static final int REFNIL = -1;

	public static void deleteRef(LuaState luaState, int ref) {
		if (ref != REFNIL) {
			luaState.unref(LuaState.REGISTRYINDEX, ref);
		}
	}
}

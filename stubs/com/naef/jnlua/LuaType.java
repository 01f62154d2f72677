// Stand-in for JNLua's LuaType: the Lua types the plugin checks for.
package com.naef.jnlua;

import org.luaj.vm2.LuaValue;

public enum LuaType {
	TABLE(LuaValue.TTABLE),
	FUNCTION(LuaValue.TFUNCTION);

	final int luajType;

	LuaType(int luajType) {
		this.luajType = luajType;
	}
}

-- A Corona-style main.lua: loads the plugin, initializes it and reads a few values back.
local sdk = require "plugin.fingersoftsdk"

sdk.withLogging()
sdk.init(function(event)
	print("init listener:", event)
end)
sdk.manage()
print("ad manager state:", sdk.getAdManagerState())
print("package name:", sdk.getPackageName())
print("platform:", sdk.getPlatformName())
print("version code:", sdk.getCurrentVersionCode())

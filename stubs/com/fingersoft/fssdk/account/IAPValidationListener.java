// Stand-in for the maker's IAPValidationListener: the answer of an in-app purchase validation.
package com.fingersoft.fssdk.account;

public interface IAPValidationListener {
	void onIapSuccess();

	void onIapFailed(String message);
}

package com.iflytek.thridparty;

/**
 * Stand-in for the iflytek SDK's session (no registry serves the SDK): it keeps the last event
 * that a ForwardingListener hands it.
 */
class SessionHandler {
	String message;
	int code;

	static void handleEvent(SessionHandler session, String message, int code) {
		session.message = message;
		session.code = code;
	}
}

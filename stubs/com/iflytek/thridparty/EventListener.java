package com.iflytek.thridparty;

/** Stand-in for the iflytek SDK's event callback (no registry serves the SDK). */
interface EventListener {
	void onEvent(String message, int code);
}

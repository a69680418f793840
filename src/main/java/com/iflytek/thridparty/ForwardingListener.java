/*
 * Forwards each EventListener callback's message and code, with the session given at construction,
 * to the static SessionHandler.handleEvent.
 */
package com.iflytek.thridparty;

final class ForwardingListener implements EventListener {
    final SessionHandler session;

    ForwardingListener(SessionHandler session) {
        this.session = session;
    }

    @Override
    public final void onEvent(String message, int code) {
        SessionHandler.handleEvent(this.session, message, code);
    }
}

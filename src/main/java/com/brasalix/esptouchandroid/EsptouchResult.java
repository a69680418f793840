package com.brasalix.esptouchandroid;

import java.net.InetAddress;

public class EsptouchResult implements IEsptouchResult {
	private final boolean isSuc;
	private final String bssid;
	private final InetAddress inetAddress;
	private boolean isCancelled = false;

	/**
	 * @param isSuc
	 *            whether a device answered
	 * @param bssid
	 *            the device's BSSID, like 1234567890ab
	 * @param inetAddress
	 *            the device's address
	 */
	public EsptouchResult(boolean isSuc, String bssid, InetAddress inetAddress) {
		this.isSuc = isSuc;
		this.bssid = bssid;
		this.inetAddress = inetAddress;
	}

	@Override
	public boolean isSuc() {
		return isSuc;
	}

	@Override
	public String getBssid() {
		return bssid;
	}

	@Override
	public boolean isCancelled() {
		return isCancelled;
	}

	public void setIsCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	@Override
	public InetAddress getInetAddress() {
		return inetAddress;
	}
}

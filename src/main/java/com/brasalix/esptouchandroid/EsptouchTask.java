package com.brasalix.esptouchandroid;

import com.brasalix.esptouchandroid.task.__EsptouchTask;

import java.util.List;

public class EsptouchTask implements IEsptouchTask {
	private final __EsptouchTask task;

	/**
	 * @param apSsid
	 *            the Wi-Fi's SSID
	 * @param apBssid
	 *            the Wi-Fi's BSSID, like 12:34:56:78:9a:bc
	 * @param apPassword
	 *            the Wi-Fi's password
	 * @param isSsidHidden
	 *            whether the Wi-Fi hides its SSID
	 * @param localAddress
	 *            the phone's address on that Wi-Fi
	 */
	public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, byte[] localAddress) {
		task = new __EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, localAddress);
	}

	@Override
	public void interrupt() {
		task.interrupt();
	}

	@Override
	public boolean isCancelled() {
		return task.isCancelled();
	}

	@Override
	public void setEsptouchListener(IEsptouchListener listener) {
		task.setEsptouchListener(listener);
	}

	@Override
	public IEsptouchResult executeForResult() throws RuntimeException {
		return task.executeForResult();
	}

	@Override
	public List<IEsptouchResult> executeForResults(int taskResultCount) throws RuntimeException {
		return task.executeForResults(taskResultCount);
	}
}

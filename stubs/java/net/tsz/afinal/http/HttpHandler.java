// Small replacement for afinal's HttpHandler (net.tsz.afinal.http): the handle of a running request, stop() ends it.
package net.tsz.afinal.http;

public class HttpHandler<T> {

	private volatile boolean stop;

	/**
	 * This stub runs no request, so stop() only sets a flag; afinal's HttpHandler is an AsyncTask
	 * that runs one.
	 */
	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}
}

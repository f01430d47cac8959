// Small replacement for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks of a FinalHttp request.
package net.tsz.afinal.http;

/**
 * Unlike afinal's AjaxCallBack, this stub has no progress(boolean, int), isProgress() or
 * getRate().
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

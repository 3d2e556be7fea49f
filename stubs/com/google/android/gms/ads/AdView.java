/*
 * Plain stand-in for the Google Mobile Ads banner view, which no registry serves: it shows and
 * loads no ads. The app keeps its lifecycle calls.
 */
package com.google.android.gms.ads;

public class AdView {

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}

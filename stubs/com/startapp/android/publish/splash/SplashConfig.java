// Stand-in for the StartApp ad SDK's splash settings, which is not rebuilt here: the setters
// only chain, as the splash stand-in shows nothing.
package com.startapp.android.publish.splash;

public class SplashConfig {

	/**
	 * Only SKY exists here; the StartApp enum offers several themes.
	 */
	public enum Theme {
		SKY
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}
}

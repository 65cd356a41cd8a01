/*
 * A providable that carries only the fixed URL given at construction.
 */
package com.cyvotia.app758347.provider;

public class SimpleUrlProvidable implements IProvidable {
	private String url;
	
	public SimpleUrlProvidable(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}

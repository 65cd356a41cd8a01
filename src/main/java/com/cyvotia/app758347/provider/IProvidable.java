/*
 * A request for a provider, identified by the URL its data comes from.
 */
package com.cyvotia.app758347.provider;

public interface IProvidable {

	public String getUrl();
}

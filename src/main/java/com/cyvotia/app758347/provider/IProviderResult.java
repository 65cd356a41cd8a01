/*
 * Outcome of a provider call: a settable integer result code plus the loaded data.
 */
package com.cyvotia.app758347.provider;

public interface IProviderResult<T> {
	
	public int getResult();
	public void setResult(int result);
	public T getData();
}

/*
 * Abstract base that keeps an int result code, which starts at 0, and leaves getData to
 * subclasses.
 */
package com.cyvotia.app758347.provider;

/**
 * Base provider result that holds the result code; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public abstract T getData();
}

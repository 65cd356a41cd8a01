/*
 * Contract for loading data of type T for a providable request P into a result R. Call init before
 * getData, and destroy ends use.
 */
package com.cyvotia.app758347.provider;

import android.content.Context;

import com.cyvotia.app758347.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
	public void init(Context context);
	public R getData(Context context, P providable, ICallback<?> progressCallback);
	public void destroy(Context context);

}

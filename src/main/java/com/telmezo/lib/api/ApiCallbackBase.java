/*
 * Abstract base for API callbacks, with errors typed as ApiError.
 */
package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncCallbackBase;

public abstract class ApiCallbackBase<R> extends AsyncCallbackBase<R, ApiError> implements ApiCallback<R> {}

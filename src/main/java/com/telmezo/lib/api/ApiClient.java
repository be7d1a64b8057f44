/*
 * Turns get, post, put and delete calls into HTTP requests and runs them on a small thread pool,
 * returning an ApiFuture at once. Each public method builds a request through a _create...Request
 * helper. That helper puts the optional culture and the parameters into the URI or into a form or
 * multipart body, then adds the default, custom and auth headers. _enqueueRequest wraps the
 * request in an ApiRequest task, which runs it through one shared client stack, logs the outcome
 * and completes the future with parsed data or an ApiError. Culture and auth key are read when a
 * request is built, so changing them affects only later requests.
 */
package com.telmezo.lib.api;

import com.telmezo.android.http.HttpEntityEnclosingRequest;
import com.telmezo.android.http.HttpHost;
import com.telmezo.android.http.HttpResponse;
import com.telmezo.android.http.HttpVersion;
import com.telmezo.android.http.NameValuePair;
import com.telmezo.android.http.client.HttpClient;
import com.telmezo.android.http.client.entity.UrlEncodedFormEntity;
import com.telmezo.android.http.client.methods.HttpDelete;
import com.telmezo.android.http.client.methods.HttpGet;
import com.telmezo.android.http.client.methods.HttpPost;
import com.telmezo.android.http.client.methods.HttpPut;
import com.telmezo.android.http.client.methods.HttpUriRequest;
import com.telmezo.android.http.client.utils.URIBuilder;
import com.telmezo.android.http.conn.scheme.PlainSocketFactory;
import com.telmezo.android.http.conn.scheme.Scheme;
import com.telmezo.android.http.conn.scheme.SchemeRegistry;
import com.telmezo.android.http.conn.ssl.SSLSocketFactory;
import com.telmezo.android.http.entity.mime.MultipartEntity;
import com.telmezo.android.http.entity.mime.content.FileBody;
import com.telmezo.android.http.entity.mime.content.StringBody;
import com.telmezo.android.http.impl.client.DecompressingHttpClient;
import com.telmezo.android.http.impl.client.DefaultHttpClient;
import com.telmezo.android.http.impl.client.DefaultHttpRequestRetryHandler;
import com.telmezo.android.http.impl.client.cache.BasicHttpCacheStorage;
import com.telmezo.android.http.impl.client.cache.CacheConfig;
import com.telmezo.android.http.impl.client.cache.CachingHttpClient;
import com.telmezo.android.http.impl.conn.PoolingClientConnectionManager;
import com.telmezo.android.http.message.BasicNameValuePair;
import com.telmezo.android.http.params.BasicHttpParams;
import com.telmezo.android.http.params.HttpConnectionParams;
import com.telmezo.android.http.params.HttpParams;
import com.telmezo.android.http.params.HttpProtocolParams;
import com.telmezo.lib.api.parser.ApiErrorParser;
import com.telmezo.lib.api.parser.ApiResponseParser;
import com.telmezo.lib.async.AsyncCallback;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncOperation;
import com.telmezo.lib.auth.AuthKey;
import com.telmezo.lib.progress.ProgressProvider;
import com.telmezo.lib.progress.SimulatedProgressProvider;
import com.telmezo.lib.util.HttpClientUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic API client.
 * 
 */
public class ApiClient {

	// Setup logging support
	private final static Logger logger = LoggerFactory.getLogger(ApiClient.class);
	
	/**
	 * Built in the field initializer, before the constructor body runs, and shared by every
	 * request. Requests pass through decompression, then an in-memory cache, then the pooled
	 * client.
	 */
	private final HttpClient _client = _createClient();
	private final HttpHost _host;
	private final ThreadPoolExecutor _executor;
	private final Logger _logger;
	private final String _userAgent;
	private final String _appId;
	/**
	 * Read once per request while its headers are built; null means no auth header is added.
	 */
	private AuthKey _authKey;
	/**
	 * When set, it is added as query parameter c, before all other parameters of every request
	 * URI.
	 */
	private String _culture;

	public ApiClient(HttpHost host, String userAgent, String appId) {
		this._host = host;
		// Two core and six maximum threads with a 15000 ms idle keep-alive. ThreadPoolExecutor
		// only adds threads beyond the core when the queue refuses a task, and this
		// LinkedBlockingQueue is unbounded, so new tasks wait in the queue once both core threads
		// are busy.
		this._executor = new ThreadPoolExecutor(2, 6, 15000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		this._logger = LoggerFactory.getLogger(ApiClient.class);
		this._userAgent = userAgent;
		this._appId = appId;
	}

	/**
	 * Returns this so calls can be chained; only requests built afterwards carry the new value.
	 */
	public ApiClient setCulture(String culture) {
		this._culture = culture;
		return this;
	}

	public ApiClient setAuth(AuthKey auth) {
		this._authKey = auth;
		return this;
	}

	public AuthKey getAuth() {
		return this._authKey;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones before the pooled connections are
	 * closed. Later submissions are rejected by the executor.
	 */
	public void shutdown() {
		this._executor.shutdownNow();
		this._client.getConnectionManager().shutdown();
	}

	/**
	 * The overloads fill missing arguments with null: no params, no custom headers, no HttpParams.
	 * A null parser makes a successful request complete with null data.
	 */
	public <T> ApiFuture<T> get(String path, ApiResponseParser<T> parser) {
		return this.get(path, null, parser);
	}

	public <T> ApiFuture<T> get(String path, List<Map.Entry<String, Object>> params) {
		return this.get(path, params, null);
	}

	public <T> ApiFuture<T> get(String path, List<Map.Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return this.get(path, params, null, parser);
	}
	
	public <T> ApiFuture<T> get(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser) {
		return this.get(path, params, headers, null, parser);
	}
	
	/**
	 * The only GET variant that applies per-request HttpParams; failures are parsed with
	 * ApiError.PARSER.
	 */
	public <T> ApiFuture<T> get(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, HttpParams httpParams, ApiResponseParser<T> parser) {
		return this._enqueueRequest(this._host, this._createGetRequest(path, params, headers, httpParams), parser, ApiError.PARSER);
	}
	
	/**
	 * Targets another host and takes its own error parser; per-request HttpParams are not accepted
	 * here.
	 */
	public <T> ApiFuture<T> get(HttpHost host, String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser, ApiErrorParser errorParser) {
		return this._enqueueRequest(host, this._createGetRequest(path, params, headers), parser, errorParser);
	}

	/**
	 * POST sends params as a URL-encoded form body, not in the query string; with no parser the
	 * future succeeds with null data.
	 */
	public <T> ApiFuture<T> post(String path, List<Map.Entry<String, Object>> params) {
		return this.post(path, params, null);
	}

	public <T> ApiFuture<T> post(String path, List<Map.Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return this.post(path, params, null, parser);
	}

	public <T> ApiFuture<T> post(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser) {
		return this._enqueueRequest(this._host, this._createPostRequest(path, params, headers), parser, ApiError.PARSER);
	}

	/**
	 * Sends params as text parts plus the file under filePartName; a null or missing file is left
	 * out without error.
	 */
	public <T> ApiFuture<T> post(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, String filePartName, File file, ApiResponseParser<T> parser) {
		return this._enqueueRequest(this._host, this._createMultipartPostRequest(path, params, headers, filePartName, file), parser, ApiError.PARSER);
	}

	public <T> ApiFuture<T> put(String path, List<Map.Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return this.put(path, params, null, parser);
	}

	public <T> ApiFuture<T> put(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser) {
		return this._enqueueRequest(this._host, this._createPutRequest(path, params, headers), parser, ApiError.PARSER);
	}

	/**
	 * DELETE puts params in the query string, as GET does.
	 */
	public <T> ApiFuture<T> delete(String path) {
		return this.delete(path, null, null);
	}

	public <T> ApiFuture<T> delete(String path, List<Map.Entry<String, Object>> params, ApiResponseParser<T> parser) {
		return this.delete(path, params, null, parser);
	}

	public <T> ApiFuture<T> delete(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, ApiResponseParser<T> parser) {
		return this._enqueueRequest(this._host, this._createDeleteRequest(path, params, headers), parser, ApiError.PARSER);
	}
	
	/**
	 * A future is returned in every case. A request that could not be built yields one that has
	 * already failed with status 400; otherwise the task is submitted and its future is returned
	 * right away.
	 */
	private <T> ApiFuture<T> _enqueueRequest(HttpHost host, HttpUriRequest request, ApiResponseParser<T> responseParser, ApiErrorParser errorParser) {
		ApiFuture<T> future;

		// If the request is invalid we have to return a failed future without
		// execute the request
		if (request == null) {
			ApiFutureImpl<T> tmpFuture = new ApiFutureImpl<T>(null);
			future = tmpFuture;
			tmpFuture.handleFailure(new ApiError(400, "Unable to create HTTP request"));
		}
		
		// Otherwise we can enqueue a request to the queue
		else {
			// The future is created with the request, so aborting the future aborts the HTTP call.
			ApiRequest<T> req = new ApiRequest<T>(this._client, host, request, responseParser, errorParser);
			this._executor.submit(req);
			future = req.getFuture();
		}

		return future;
	}

	private HttpGet _createGetRequest(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers) {
		return this._createGetRequest(path, params, headers, null);
	}
	
	/**
	 * Any exception while building the URI or headers, such as a URISyntaxException from a
	 * malformed path, is logged and turned into null. _enqueueRequest reports that null as a 400
	 * failure.
	 */
	private HttpGet _createGetRequest(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers, HttpParams httpParams) {
		HttpGet get = null;

		try {
			get = new HttpGet(this._createRequestUri(path, params));
			this._requestAddHeaders(get, headers);
			if (httpParams != null) get.setParams(httpParams);
		} catch (Exception e) {
			this._logger.error(String.format("Unable to create GET request for path %s: %s", path, e.getMessage()), e);
			get = null;
		}

		return get;
	}

	private HttpPost _createPostRequest(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers) {
		HttpPost post = null;

		try {
			// Only the culture goes into the query string; params go into the body.
			post = new HttpPost(this._createRequestUri(path, null));
			this._requestAddHeaders(post, headers);
			post.setEntity(this._createRequestEncodedEntity(params));
		} catch (Exception e) {
			this._logger.error(String.format("Unable to create POST request for path %s: %s", path, e.getMessage()), e);
			post = null;
		}

		return post;
	}

	private HttpPost _createMultipartPostRequest(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers,
			String filePartName, File file) {
		HttpPost post = null;

		try {
			post = new HttpPost(this._createRequestUri(path, null));
			this._requestAddHeaders(post, headers);
			post.setEntity(this._createRequestMultipartEntity(post, params, filePartName, file));
		} catch (Exception e) {
			this._logger.error(String.format("Unable to create multipart POST request for path %s: %s", path, e.getMessage()), e);
			post = null;
		}

		return post;
	}

	private HttpPut _createPutRequest(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers) {
		HttpPut put = null;
		
		try {
			put = new HttpPut(this._createRequestUri(path, null));
			this._requestAddHeaders(put, headers);
			put.setEntity(this._createRequestEncodedEntity(params));
		} catch (Exception e) {
			this._logger.error(String.format("Unable to create PUT request for path %s: %s", path, e.getMessage()), e);
			put = null;
		}
		
		return put;
	}

	private HttpDelete _createDeleteRequest(String path, List<Map.Entry<String, Object>> params, Map<String, String> headers) {
		HttpDelete delete = null;
		
		try {
			delete = new HttpDelete(this._createRequestUri(path, params));
			this._requestAddHeaders(delete, headers);
		} catch (Exception e) {
			this._logger.error(String.format("Unable to create DELETE request for path %s: %s", path, e.getMessage()), e);
			delete = null;
		}
		
		return delete;
	}

	/**
	 * Example: path "/items", culture "en" and params [("ids", [1, null, 3]), ("q", null), ("n",
	 * 5)] give c=en, ids[]=1, ids[]=3, n=5 before URIBuilder encodes them. Null keys or values are
	 * skipped, and collections expand to repeated key[] entries.
	 */
	private URI _createRequestUri(String path, List<Map.Entry<String, Object>> params) throws URISyntaxException {
		String culture = this._culture;
		// The path is parsed as a URI and may stay relative; the host is supplied separately when
		// the request runs.
		URIBuilder uri = new URIBuilder(path);

		if (culture != null) {
			uri.addParameter("c", culture);
		}

		if (params != null) {
			for (Map.Entry<String, Object> param : params) {
				if (param.getKey() == null || param.getValue() == null) {
					continue;
				}

				else if (param.getValue() instanceof Collection<?>) {
					for (NameValuePair nameValue : this._createListParams(param.getKey(), (Collection<?>) param.getValue())) {
						uri.addParameter(nameValue.getName(), nameValue.getValue());
					}
				}

				else {
					// Non-collection values are sent via toString(), so numbers and enums appear
					// in their string form.
					uri.addParameter(param.getKey(), param.getValue().toString());
				}
			}
		}

		return uri.build();
	}

	/**
	 * A null params list gives a null entity, so the request is sent without a body; an empty list
	 * gives an empty form.
	 */
	private UrlEncodedFormEntity _createRequestEncodedEntity(List<Map.Entry<String, Object>> params) throws UnsupportedEncodingException {
		UrlEncodedFormEntity entity;

		if (params == null) {
			entity = null;
		}
		else {
			entity = new UrlEncodedFormEntity(this._createRequestEntityParameters(params), "UTF-8");
			// Non-chunked, so the body goes out with a Content-Length header.
			entity.setChunked(false);
		}

		return entity;
	}

	private MultipartEntity _createRequestMultipartEntity(HttpPost request, List<Map.Entry<String, Object>> params, String filePartName, File file)
			throws UnsupportedEncodingException {
		HttpUploadSpeedLimitMultipartEntity entity = new HttpUploadSpeedLimitMultipartEntity(request, 256000, 60);
		List<NameValuePair> postParams;

		if (params != null) {
			postParams = this._createRequestEntityParameters(params);

			for (NameValuePair param : postParams) {
				entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
		}

		// The file part is added only if the file exists at the moment the request is built.
		if (file != null && file.exists()) {
			entity.addPart(filePartName, new FileBody(file));
		}

		return entity;
	}

	/**
	 * Uses the same skipping and key[] expansion as _createRequestUri, so query and body encode
	 * params alike.
	 */
	private List<NameValuePair> _createRequestEntityParameters(List<Map.Entry<String, Object>> params) {
		List<NameValuePair> data = new ArrayList<NameValuePair>(params.size());

		for (Map.Entry<String, Object> param : params) {
			if (param.getKey() == null || param.getValue() == null) {
				continue;
			}

			else if (param.getValue() instanceof Collection<?>) {
				data.addAll(this._createListParams(param.getKey(), (Collection<?>) param.getValue()));
			}

			else {
				data.add(new BasicNameValuePair(param.getKey(), param.getValue().toString()));
			}
		}

		return data;
	}
	
	private List<NameValuePair> _createListParams(String key, Collection<?> values) {
		List<NameValuePair> data = new ArrayList<NameValuePair>(values.size());
		
		for (Object value : values) {
			if (value == null) continue;
			// Null elements are dropped. Each other element becomes its own key[] pair, in the
			// collection's iteration order.
			data.add(new BasicNameValuePair(key + "[]", value.toString()));
		}
		
		return data;
	}

	/**
	 * Headers are added, never replaced, so a custom User-Agent or X-Telmezo-App header is sent
	 * alongside the default one rather than instead of it.
	 */
	private void _requestAddHeaders(HttpUriRequest request, Map<String, String> headers) {
		AuthKey auth = this._authKey;

		// Add default headers
		request.addHeader("User-Agent", this._userAgent);
		request.addHeader("X-Telmezo-App", this._appId);

		// Add additional custom headers
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				if (header.getKey() == null || header.getValue() == null) continue;
				request.addHeader(header.getKey(), header.getValue());
			}
		}

		// Add auth header, if given and if was not already overriden
		if (auth != null && (headers == null || !headers.containsKey("X-Telmezo-Auth"))) {
			request.addHeader("X-Telmezo-Auth", auth.generateDigest());
		}
	}

	private HttpClient _createClient() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

		// The pool holds at most 6 connections in total and 6 per route, one for each possible
		// worker thread.
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemeRegistry);
		manager.setMaxTotal(6);
		manager.setDefaultMaxPerRoute(6);

		HttpParams params = new BasicHttpParams();
		// Connecting gives up after 5000 ms and a blocked read after 30000 ms; both failures
		// surface as IOException.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpConnectionParams.setSoReuseaddr(params, true);
		// Stale checking tests a pooled connection before it is reused, so a connection closed by
		// the server is not handed to a request.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		DefaultHttpClient defaultClient = new DefaultHttpClient(manager, params);

		// Zero retries, so an IOException reaches ApiRequest at once and becomes a status 0
		// failure.
		defaultClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		// Cookies are neither parsed nor stored.
		defaultClient.setCookieSpecs(null);
		defaultClient.setCookieStore(null);
		defaultClient.setRedirectStrategy(new ApiRedirectStrategy());

		// A private, non-shared cache of up to 250 entries; responses larger than 32768 bytes are
		// not cached.
		CacheConfig cacheConfig = new CacheConfig();
		cacheConfig.setMaxCacheEntries(250);
		cacheConfig.setMaxObjectSize(32768);
		cacheConfig.setMaxUpdateRetries(3);
		cacheConfig.setSharedCache(false);

		CachingHttpClient cachingClient = new CachingHttpClient(defaultClient, new BasicHttpCacheStorage(cacheConfig), cacheConfig);
		// The decompressing layer sits outside the cache, so the cache holds responses as the
		// server sent them and callers receive them decompressed.
		HttpClient decompressingClient = new DecompressingHttpClient(cachingClient);

		return decompressingClient;
	}

	/**
	 * Runnable executed on the pool; it owns the future it completes, and every path through run
	 * completes it once.
	 */
	private final class ApiRequest<T> implements Runnable {
		private final HttpClient _client;
		private final HttpHost _host;
		private final HttpUriRequest _request;
		private final ApiFutureImpl<T> _future;
		private final ApiResponseParser<T> _responseParser;
		private final ApiErrorParser _errorParser;

		public ApiRequest(HttpClient client, HttpHost host, HttpUriRequest request, ApiResponseParser<T> parser, ApiErrorParser errorParser) {
			this._client = client;
			this._host = host;
			this._request = request;
			this._future = new ApiFutureImpl<T>(request);
			this._responseParser = parser;
			this._errorParser = errorParser;
		}

		public ApiFuture<T> getFuture() {
			return this._future;
		}

		@Override
		public void run() {
			try {
				long startTime = System.currentTimeMillis();
				// Executed against the task's host, which resolves a relative request URI.
				HttpResponse res = this._client.execute(this._host, this._request);
				int status = res.getStatusLine().getStatusCode();
				// The body is read and the connection released before any parsing, so parsers work
				// on a String and the pooled connection is free again.
				String body = HttpClientUtil.processEntityAndReleaseResources(this._request, res);
				
				// Debug
				String logMessage = "API Request: " + this._request.getMethod() + " " + this._request.getURI() + " status: " + status + " time: " + (System.currentTimeMillis() - startTime)	+ "ms";
				// Only 5xx responses are logged as warnings; everything else, including 4xx, is
				// logged at info level.
				if (status >= 500 && status < 600) {
					logger.warn(logMessage);
				} else {
					logger.info(logMessage);
				}

				// Success
				if (status >= 200 && status < 400) {
					T data;

					// Parse response, if a parser is defined
					if (this._responseParser != null) {
						data = this._responseParser.parse(res.getAllHeaders(), body);
						
						// Throw an error if we were unable to parse the body
						if (data == null) {
							// A parser signals failure by returning null. The error keeps the
							// status and at most the first 30 characters of the body, so a
							// 10-character body is shown whole.
							this._future.handleFailure(new ApiError(500, "Unable to parse from API (status: " + status + ", body length: " + body.length() + ", body start with: " + body.substring(0, Math.min(30, body.length())) + ")"));
							return;
						}							
					}

					// No parser: succeed without data
					else {
						data = null;
					}

					// Notify success
					this._future.handleSuccess(data);
				}

				// Failure
				else {
					// Without an error parser only the HTTP status is kept and the body is
					// discarded.
					if(this._errorParser != null) {
						ApiError error = this._errorParser.parse(status,  body);
						this._future.handleFailure(error);
					}
					else {
						this._future.handleFailure(new ApiError(status));
					}
				}
			}

			// Network errors
			catch (IOException e) {
				// Network failure
				ApiClient.this._logger.warn(String.format("Network error while executing request %s %s: %s", this._request.getMethod(), this._request.getURI(), e.getMessage()), e);
				// Status 0 marks network failures such as timeouts or refused connections, setting
				// them apart from HTTP errors.
				this._future.handleFailure(new ApiError(0, "The network is currently unavailable or too slow"));
			}

			// Other errors
			catch(Exception e) {
				ApiClient.this._logger.warn(String.format("Unexpected error while executing request %s %s: %s", this._request.getMethod(), this._request.getURI(), e.getMessage()), e);
				// Anything else, including exceptions thrown by the parsers, fails the future with
				// 400 so it is still completed.
				this._future.handleFailure(new ApiError(400, "An unexpected error occured while handling your request"));
			}
		}
	}

	/**
	 * The future type handed to callers; it can abort its request and reports progress.
	 */
	private static final class ApiFutureImpl<R> extends AsyncFutureImpl<R, ApiError> implements ApiFuture<R> {

		public ApiFutureImpl(HttpUriRequest request) {
			// A null request, as used when a request could not be built, gets a simulated progress
			// provider.
			super(_createOperation(request), _createProgressProvider(request));
		}
		
		/**
		 * These overrides narrow the return type to ApiFuture so chained calls keep it; the casts
		 * hold as long as the superclass methods return this future.
		 */
		@Override
		public ApiFuture<R> await() throws InterruptedException {
			return (ApiFuture<R>) super.await();
		}

		@Override
		public ApiFuture<R> notify(AsyncFutureGroup group) {
			return (ApiFuture<R>) super.notify(group);
		}

		@Override
		public ApiFuture<R> notify(AsyncCallback<R, ApiError> callback) {
			return (ApiFuture<R>) super.notify(callback);
		}
		
		private static AsyncOperation _createOperation(final HttpUriRequest request) {
			return new AsyncOperation() {
				@Override
				public void abort() {
					request.abort();
				}
			};
		}
		
		/**
		 * Real progress comes from a body entity that itself implements ProgressProvider. Requests
		 * without such an entity, GET and DELETE among them, get a SimulatedProgressProvider(2000)
		 * instead.
		 */
		private static ProgressProvider _createProgressProvider(HttpUriRequest request) {
			return request instanceof HttpEntityEnclosingRequest &&
				((HttpEntityEnclosingRequest) request).getEntity() instanceof ProgressProvider ?
					(ProgressProvider) ((HttpEntityEnclosingRequest) request).getEntity() :
					new SimulatedProgressProvider(2000);
		}

	}

}

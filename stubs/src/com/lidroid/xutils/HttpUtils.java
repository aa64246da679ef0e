// Small working replacement of xUtils 2's HTTP part (com.lidroid.xutils): real HTTP on httpclient
// 4.5's DefaultHttpClient. Requests run on a small thread pool; callbacks come on the main thread.
// The cookie store given to configCookieStore is used for the requests, else the client's own one.
// When the JVM's http.proxyHost/http.proxyPort are set, each request goes through that proxy, and
// https URLs are sent to it as plain requests (no tunnel): that is how a run points the app at a
// local test server while the app's URLs stay as written.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Runs GET or POST requests and downloads on a pool of three daemon threads, and posts every
 * callback to the main looper. Unlike xUtils 2, send and download return nothing, so a started
 * request cannot be cancelled. send takes only a String callback. Nothing here retries a failed
 * request or caches a response. Progress is reported only while a download is read, always with
 * isUploading false, so an upload of RequestParams reports no progress.
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final long LOADING_RATE = 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final DefaultHttpClient httpClient;
	private final SchemeRegistry schemeRegistry = new SchemeRegistry();
	private final Scheme https = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
	private final Scheme httpsToProxy = new Scheme("https", 443, PlainSocketFactory.getSocketFactory());
	private CookieStore cookieStore;

	public HttpUtils() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(https);
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemeRegistry), params);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		execute(callBack, new Work() {
			@Override
			public Object run(Handler main) throws Exception {
				HttpRequestBase request;
				if (method == HttpRequest.HttpMethod.GET) {
					request = new HttpGet(url);
				} else {
					HttpPost post = new HttpPost(url);
					if (params != null) {
						post.setEntity(params.getEntity());
					}
					request = post;
				}
				HttpResponse response = call(request);
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		});
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		download(url, target, false, false, callBack);
	}

	public void download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		download(url, target, autoResume, false, callBack);
	}

	/**
	 * Saves the body at url to target. With autoResume an existing target is continued (a Range
	 * request; a server answering 200 sends it whole). With autoRename the file is renamed to the
	 * name the server gives in Content-Disposition.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		execute(callBack, new Work() {
			@Override
			public Object run(Handler main) throws Exception {
				File file = new File(target);
				HttpGet request = new HttpGet(url);
				if (autoResume && file.isFile() && file.length() > 0) {
					request.setHeader("Range", "bytes=" + file.length() + "-");
				}
				HttpResponse response = call(request);
				boolean append = response.getStatusLine().getStatusCode() == 206;
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				HttpEntity entity = response.getEntity();
				long current = append ? file.length() : 0;
				long total = entity.getContentLength() + current;
				InputStream in = entity.getContent();
				OutputStream out = new FileOutputStream(file, append);
				try {
					byte[] buffer = new byte[8192];
					long lastTime = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						current += len;
						if (System.currentTimeMillis() - lastTime >= LOADING_RATE) {
							lastTime = System.currentTimeMillis();
							postLoading(main, callBack, total, current);
						}
					}
					postLoading(main, callBack, total, current);
				} finally {
					out.close();
					in.close();
				}
				Header disposition = response.getFirstHeader("Content-Disposition");
				if (autoRename && disposition != null && disposition.getElements().length > 0) {
					NameValuePair name = disposition.getElements()[0].getParameterByName("filename");
					if (name != null && name.getValue() != null && name.getValue().length() > 0) {
						File renamed = new File(file.getParentFile(), new File(name.getValue()).getName());
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
				}
				return file;
			}
		});
	}

	/** Executes request with the configured cookie store and proxy; a non-2xx status throws. */
	private HttpResponse call(HttpRequestBase request) throws IOException, HttpException {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
			schemeRegistry.register(httpsToProxy);
		} else {
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			schemeRegistry.register(https);
		}
		HttpContext context = new BasicHttpContext();
		context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		HttpResponse response = httpClient.execute(request, context);
		int status = response.getStatusLine().getStatusCode();
		if (status < 200 || status >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new HttpException(status, response.getStatusLine().getReasonPhrase());
		}
		return response;
	}

	private interface Work {
		Object run(Handler main) throws Exception;
	}

	private <T> void execute(final RequestCallBack<T> callBack, final Work work) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					@SuppressWarnings("unchecked")
					final T result = (T) work.run(main);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					final String msg = e.getMessage();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, msg);
						}
					});
				}
			}
		});
	}

	private static void postLoading(Handler main, final RequestCallBack<File> callBack, final long total,
			final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}
}

// 替代 xUtils 2.x 的 com.lidroid.xutils.HttpUtils（原库无法获取）：用 httpclient 的 DefaultHttpClient 在后台线程请求，回调回到主线程
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long currentRequestExpiry; // 本替代不做缓存，每次都请求网络

	/**
	 * Only the two timeouts are set; the xUtils constructor also installs gzip Accept-Encoding
	 * handling, which this stub leaves out.
	 */
	public HttpUtils() {
		// 默认超时 15 秒，同原库
		configTimeout(15 * 1000);
		configSoTimeout(15 * 1000);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
	}

	public void configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	public void configRequestRetryCount(int count) {
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
	}

	public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
		currentRequestExpiry = currRequestExpiry;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, where xUtils returns an HttpHandler, so a caller here cannot cancel the
	 * request.
	 */
	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		execute(method, url, params, null, callBack);
	}

	// 下载到文件（autoResume、autoRename 不实现，每次完整下载）
	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		execute(HttpMethod.GET, url, null, new File(target), callBack);
	}

	// 后台请求；target 为空时结果是字符串，否则写入文件
	private <T> void execute(final HttpMethod method, final String url, final RequestParams params,
			final File target, final RequestCallBack<T> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(buildRequest(method, url, params));
					StatusLine status = response.getStatusLine();
					if (status.getStatusCode() >= 300) {
						EntityUtils.consume(response.getEntity());
						fail(callBack, new HttpException(status.getStatusCode() + " " + status.getReasonPhrase()),
								status.getReasonPhrase());
						return;
					}
					Object result = target == null ? EntityUtils.toString(response.getEntity(), "UTF-8")
							: save(response.getEntity(), target, callBack);
					final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					fail(callBack, new HttpException(e), e.getMessage());
				}
			}
		});
	}

	// GET：URL参数和表单参数都拼到URL上；POST：表单参数按 UTF-8 编码放在请求体
	private static HttpRequestBase buildRequest(HttpMethod method, String url, RequestParams params) {
		List<NameValuePair> query = new ArrayList<NameValuePair>();
		List<NameValuePair> body = new ArrayList<NameValuePair>();
		if (params != null) {
			query.addAll(params.queryParams);
			(method == HttpMethod.POST ? body : query).addAll(params.bodyParams);
		}
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, Consts.UTF_8);
		}
		if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(body, Consts.UTF_8));
			return post;
		}
		return new HttpGet(url);
	}

	// 写入文件并回报进度
	private File save(HttpEntity entity, File file, final RequestCallBack<?> callBack) throws Exception {
		final long total = entity.getContentLength();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				final long loaded = current;
				// Progress is posted once per buffer read, not throttled by the callback's rate as
				// in xUtils, and isUploading is always false.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, loaded, false);
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}

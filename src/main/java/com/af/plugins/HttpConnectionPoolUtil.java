package com.af.plugins;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * http连接池
 */
public class HttpConnectionPoolUtil {

	private static final Logger logger = Logger.getLogger(HttpConnectionPoolUtil.class);

	private static final int CONNECT_TIMEOUT = Config.getConnectTimeout();// 设置连接超时时间
	private static final int SOCKET_TIMEOUT = Config.getSocketTimeout(); // 设置读取超时时间
	private static final int MAX_CONN = Config.getHttpMaxPoolSize(); // 在池中保持打开连接的最大数量


	private static volatile CloseableHttpClient httpClient;

	private static final Object syncLock = new Object();

	/**
	 * 设置基础参数
	 *
	 * @param httpRequestBase 请求的对象
	 */
	private static void setRequestConfig(HttpRequestBase httpRequestBase) {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT)
				.build();
		httpRequestBase.setConfig(requestConfig);
	}

	public static CloseableHttpClient getHttpClient() {
		// Double-checked locking: the volatile field makes the client built inside the lock
		// visible to threads that skip the lock, so only one shared client is ever built.
		if (httpClient == null) {
			// 多线程下多个线程同时调用getHttpClient容易导致重复创建httpClient对象的问题,所以加上了同步锁
			synchronized (syncLock) {
				if (httpClient == null) {
					httpClient = createHttpClient();
				}
			}
		}
		return httpClient;
	}

	/**
	 * Builds a new client with its own pool on every call; it is not cached in httpClient, so the
	 * caller owns it and must close it, which also closes its pool.
	 */
	public static CloseableHttpClient getHttpClient(LayeredConnectionSocketFactory sslSocketFactory) {
		return createHttpClient(sslSocketFactory);
	}

	/**
	 * 创建HttpClient对象； <br>
	 *
	 * @return CloseableHttpClient
	 */
	private static CloseableHttpClient createHttpClient() {
		return createHttpClient(null);
	}

	/**
	 * 创建HttpClient对象； <br>
	 *
	 * @return CloseableHttpClient
	 */
	private static CloseableHttpClient createHttpClient(LayeredConnectionSocketFactory sslSocketFactory) {
		LayeredConnectionSocketFactory httpsSocketFactory = sslSocketFactory;
		// With no factory given, https uses the library's default SSL socket factory; the debug
		// text only tells whether a custom factory was passed.
		if (httpsSocketFactory == null) {
			logger.debug("创建http客户端会话");
			httpsSocketFactory = SSLConnectionSocketFactory.getSocketFactory();
		} else {
			logger.debug("创建https客户端会话");
		}
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register(
				"http", PlainConnectionSocketFactory.INSTANCE).register("https", httpsSocketFactory).build();

		// 创建连接管理器
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry);
		cm.setMaxTotal(MAX_CONN);// 设置最大连接数量
		// The per-route limit equals the total, so a single host may take every pooled connection.
		cm.setDefaultMaxPerRoute(MAX_CONN);// 单个路由的最大连接数

		ConnectionKeepAliveStrategy myStrategy = (response, context) -> {
			HeaderElementIterator it = new BasicHeaderElementIterator(response
					.headerIterator("Keep-Alive"));
			while (it.hasNext()) {
				HeaderElement he = it.nextElement();
				String param = he.getName();
				String value = he.getValue();
				if (value != null && "timeout".equalsIgnoreCase(param)) {
					try {
						// The header timeout is in seconds and the strategy returns milliseconds,
						// e.g. "timeout=30" gives 30000; a non-numeric value is skipped and the
						// next element is tried.
						return Long.parseLong(value) * 1000;
					} catch (NumberFormatException ignore) {
					}
				}
			}
			// Falls back to the idle timeout (5000 ms) as keep-alive when the response has no usable
			// Keep-Alive timeout, so pooled connections are never kept for an unbounded time.
			return Config.getHttpIdelTimeout();
		};
		// Each client owns its pool: closing the client closes the pool and stops the idle
		// connection evictor. The retry handler allows zero retries, so a failed request is never
		// resent.
		return HttpClients.custom().setConnectionManager(cm).setRetryHandler(new DefaultHttpRequestRetryHandler(0, false))
				.setKeepAliveStrategy(myStrategy).evictExpiredConnections().evictIdleConnections(Config.getHttpIdelTimeout(), TimeUnit.MILLISECONDS).build();
	}

	/**
	 * post 参数
	 *
	 * @param base   请求的类型
	 * @param params 参数信息
	 */
	private static void setPostParams(HttpEntityEnclosingRequestBase base, String params) {
		// Null or empty params leave the request without a body; whatever entity was set before
		// stays in place.
		if (params != null && !"".equals(params)) {
			StringEntity se = new StringEntity(params, StandardCharsets.UTF_8);
			base.setEntity(se);
		}
	}

	/**
	 * 参数
	 *
	 * @param base        请求的类型
	 * @param headersStr 请求头的值，一般放在json里
	 */
	private static void setHeaders(HttpRequestBase base, String headersStr) {
		if (headersStr != null && !"".equals(headersStr)) {
			// headersStr must be a JSON object; each value is turned into text with
			// String.valueOf, and setHeader replaces any earlier header of the same name.
			JSONObject headers = new JSONObject(headersStr);
			Iterator<String> keys = headers.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String val = String.valueOf(headers.get(key));
				base.setHeader(key, val);
			}
		}
	}


	public static String request(String path, String value, String headersStr, HttpRequestBase base) throws IOException {
		return request(path, value, headersStr, base, getHttpClient());
	}

	public static HttpEntity requestMetaData(String path, String value, String headersStr, HttpRequestBase base) throws IOException {
		return requestMetaData(path, value, headersStr, base, getHttpClient());
	}

	/**
	 * 执行请求，并返回数据（json）
	 *
	 * @param path        请求地址
	 * @param value       请求的值
	 * @param headersStr 请求头的值，一般放在json里
	 * @param base        请求类型
	 * @return 一般返回json格式的数据
	 * @throws IOException 一般IO流异常
	 */
	public static String request(String path, String value, String headersStr, HttpRequestBase base, CloseableHttpClient httpClient) throws IOException {
		logger.info("请求地址：" + path);
		setRequestConfig(base);
		// 判断请求的类型，执行post方法
		if (base instanceof HttpEntityEnclosingRequestBase) {
			setPostParams((HttpEntityEnclosingRequestBase) base, value);
		}

		setHeaders(base, headersStr);

		// 定义URL
		URI uri = URI.create(path);
		base.setURI(uri);

		// 定义相应类
		CloseableHttpResponse response = null;
		// 定义结果数据
		String result;
		try {
			long begin = System.currentTimeMillis();
			// 执行请求
			response = httpClient.execute(base, HttpClientContext.create());

			long end = System.currentTimeMillis();
			long time = (end - begin);
			String text = "请求接口耗时：" + time + "ms";
			// Calls taking 500 ms or more are logged at warn level so slow endpoints stand out.
			if (time >= 500) {
				logger.warn(text);
			} else {
				logger.info(text);
			}

			// 获取请求状态，2开头视为正常
			String code = String.valueOf(response.getStatusLine().getStatusCode());
			if (!code.startsWith("2")) {
				String data = response.getStatusLine().getReasonPhrase();
				HttpEntity entity = response.getEntity();
				String errorEntity;
				if (entity != null) {
					errorEntity = EntityUtils.toString(entity, StandardCharsets.UTF_8);
				} else {
					errorEntity = "";
				}
				// Non-2xx statuses are returned as a string, not thrown, so callers must read the
				// status field to tell success from failure.
				result = "{status: " + code + ", data: '" + data + "', errorEntity: '" + errorEntity + "'}";
			} else {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					// A 2xx response with no entity returns null, not a JSON-like string, so
					// callers must check for null.
					return null;
				}
				result = EntityUtils.toString(entity, StandardCharsets.UTF_8);
			}
		} catch (HttpHostConnectException | ConnectTimeoutException e) {
			// Connection refusal and connect timeout both map to status 500; any other exception
			// also becomes a 500 string, so this method only throws IOException from closing the
			// response.
			result = "{status: 500, data: '" + uri.getHost() + "接口请求超时', errorEntity: ''}";
		} catch (Exception e) {
			result = "{status: 500, data: '" + e + "', errorEntity: ''}";
		} finally {
			// 最后，释放连接
			if (response != null) {
				response.close();
			}
		}
		logger.info("请求结果：" + result);
		return result;
	}

	/**
	 * 执行请求，并返回响应实体
	 *
	 * @param path        请求地址
	 * @param value       请求的值
	 * @param headersStr 请求头的值，一般放在json里
	 * @param base        请求类型
	 * @return 响应实体
	 * @throws IOException 一般IO流异常
	 */
	public static HttpEntity requestMetaData(String path, String value, String headersStr, HttpRequestBase base, CloseableHttpClient httpClient) throws IOException {
		logger.info("请求地址：" + path);

		setRequestConfig(base);
		// 判断请求的类型，执行post方法
		if (base instanceof HttpEntityEnclosingRequestBase) {
			setPostParams((HttpEntityEnclosingRequestBase) base, value);
		}

		setHeaders(base, headersStr);

		// 定义URL
		URI uri = URI.create(path);
		base.setURI(uri);

		// 定义相应类
		CloseableHttpResponse response = null;

		try {
			long begin = System.currentTimeMillis();
			// 执行请求
			response = httpClient.execute(base, HttpClientContext.create());

			long end = System.currentTimeMillis();
			long time = (end - begin);
			String text = "请求接口耗时：" + time + "ms";
			if (time >= 500) {
				logger.warn(text);
			} else {
				logger.info(text);
			}


			// 获取请求状态，2开头视为正常
			String code = String.valueOf(response.getStatusLine().getStatusCode());
			if (!code.startsWith("2")) {
				String data = response.getStatusLine().getReasonPhrase();
				HttpEntity entity = response.getEntity();
				String errorEntity;
				if (entity != null) {
					errorEntity = EntityUtils.toString(entity, StandardCharsets.UTF_8);
				} else {
					errorEntity = "";
				}
				// Unlike request, a non-2xx status here is thrown as a RuntimeException.
				throw new RuntimeException("获取文件失败：{status: " + code + ", data: '" + data + "', errorEntity: '" + errorEntity + "'}");
			}
			// 定义结果数据
			HttpEntity entity = response.getEntity();
			logger.info("请求结果：" + entity);
			// The body is buffered, so it stays readable after the response is closed in finally.
			return entity == null ? null : new BufferedHttpEntity(entity);
		} finally {
			// 最后，释放连接
			if (response != null) {
				response.close();
			}
		}
	}


	/**
	 * 关闭连接池
	 *
	 * @param httpClient  连接
	 * @param cm          连接池管理
	 */
	public static void closeConnectionPool(CloseableHttpClient httpClient,
										   PoolingHttpClientConnectionManager cm) {
		try {
			httpClient.close();
			cm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public static String requestFormUrlEncoded(String path, JSONObject params, HttpEntityEnclosingRequestBase base, CloseableHttpClient client) throws IOException {
		logger.info("请求地址：" + path);

		setRequestConfig(base);

		// 定义URL
		base.setURI(URI.create(path));

		// Fields are encoded as UTF-8, like the bodies that setPostParams sends.
		base.setEntity(new UrlEncodedFormEntity(paramsConverter(params), StandardCharsets.UTF_8));

		// 定义相应类
		CloseableHttpResponse response = null;

		// 定义结果数据
		String result = null;
		try {
			long begin = System.currentTimeMillis();
			// 执行请求
			response = client.execute(base, HttpClientContext.create());
			long end = System.currentTimeMillis();
			long time = (end - begin);
			String text = "请求接口耗时：" + time + "ms";
			if (time >= 500) {
				logger.warn(text);
			} else {
				logger.info(text);
			}

			// A response with no body, such as 204, returns null, as request does.
			result = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// IOExceptions from execute or reading the body are printed and passed on to the caller.
			e.printStackTrace();
			throw e;
		} finally {
			// 最后，释放连接
			if (response != null) {
				response.close();
			}
		}
		logger.info("请求结果：" + result);
		return result;
	}

	public static String requestFormUrlEncoded(String path, Map<String, String> params, HttpEntityEnclosingRequestBase base, CloseableHttpClient client) throws IOException {
		return requestFormUrlEncoded(path, new JSONObject(params), base, client);
	}
	/**
	 * 转化参数
	 *
	 * @param params 参数
	 * @return 集合
	 */
	private static List<NameValuePair> paramsConverter(JSONObject params) {
		List<NameValuePair> nvps = new LinkedList<>();
		Set<String> paramsSet = params.keySet();
		for (String key : paramsSet) {
			// Each JSON value becomes text with String.valueOf; key order follows the JSONObject's
			// keySet.
			nvps.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
		}
		return nvps;
	}
}

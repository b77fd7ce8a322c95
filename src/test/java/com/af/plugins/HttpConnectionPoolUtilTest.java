package com.af.plugins;

import cn.hutool.core.io.IoUtil;
import com.sun.net.httpserver.HttpServer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class HttpConnectionPoolUtilTest {

	private static HttpServer server;

	private static String base;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 asks the OS for a free port, so runs do not clash on a fixed port; backlog 0
		// takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 404 for /missing; otherwise 200 with the X-A header and the request body echoed back
		server.createContext("/", exchange -> {
			byte[] body = IoUtil.readBytes(exchange.getRequestBody());
			boolean missing = exchange.getRequestURI().getPath().equals("/missing");
			// With no X-A header, getFirst returns null, which is concatenated as the text "null";
			// the form test relies on this.
			String text = missing ? "gone" : exchange.getRequestHeaders().getFirst("X-A") + "|" + new String(body, StandardCharsets.UTF_8);
			byte[] out = text.getBytes(StandardCharsets.UTF_8);
			// The content length counts bytes, not characters, since each Chinese character takes
			// three bytes in UTF-8.
			exchange.sendResponseHeaders(missing ? 404 : 200, out.length);
			try (OutputStream stream = exchange.getResponseBody()) {
				stream.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@Test
	void pooledClients() throws Exception {
		// The no-argument call returns one shared client, while each call with a socket factory
		// builds a new client, distinct from the shared one.
		assertSame(HttpConnectionPoolUtil.getHttpClient(), HttpConnectionPoolUtil.getHttpClient());
		CloseableHttpClient closed;
		try (CloseableHttpClient first = HttpConnectionPoolUtil.getHttpClient(SSLConnectionSocketFactory.getSocketFactory());
			 CloseableHttpClient second = HttpConnectionPoolUtil.getHttpClient(SSLConnectionSocketFactory.getSocketFactory())) {
			assertNotSame(first, second);
			assertNotSame(HttpConnectionPoolUtil.getHttpClient(), first);
			// A reference is kept so the client can be used after try-with-resources has closed
			// it.
			closed = first;
		}
		// closing a client closes its own pool as well
		assertTrue(HttpConnectionPoolUtil.request(base + "/echo", null, null, new HttpGet(), closed).contains("shut down"));
	}

	@Test
	void requestReturnsBodyOrStatusText() throws Exception {
		// Headers come as a JSON object string, so the number 1 arrives as header text "1". The
		// Chinese body echoes back intact, which means it was sent as UTF-8.
		assertEquals("1|张三", HttpConnectionPoolUtil.request(base + "/echo", "张三", "{\"X-A\":1}", new HttpPost()));
		// An error status does not throw: the result is text with the status, the reason phrase
		// and the error body.
		assertEquals("{status: 404, data: 'Not Found', errorEntity: 'gone'}",
				HttpConnectionPoolUtil.request(base + "/missing", null, null, new HttpGet()));
		int closedPort;
		// Binding and then closing a socket leaves a port with nothing listening; the refused
		// connection is reported as status 500 text, not thrown.
		try (ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertTrue(HttpConnectionPoolUtil.request("http://127.0.0.1:" + closedPort + "/", null, null, new HttpGet())
				.startsWith("{status: 500"));
	}

	@Test
	void requestMetaDataReturnsReadableEntity() throws Exception {
		// The entity is returned unread so the caller consumes it; an error status throws instead,
		// with the status in the message.
		HttpEntity entity = HttpConnectionPoolUtil.requestMetaData(base + "/file", "data", "{\"X-A\":\"m\"}", new HttpPut());
		assertEquals("m|data", EntityUtils.toString(entity));
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> HttpConnectionPoolUtil.requestMetaData(base + "/missing", "data", null, new HttpPut()));
		assertTrue(e.getMessage().contains("status: 404"));
	}

	@Test
	void formPostSendsUtf8Fields() throws Exception {
		// Fields are percent-encoded as UTF-8, so 张三 becomes %E5%BC%A0%E4%B8%89; no X-A header is
		// sent, hence the null prefix.
		assertEquals("null|name=%E5%BC%A0%E4%B8%89", HttpConnectionPoolUtil.requestFormUrlEncoded(base + "/form",
				new JSONObject("{\"name\":\"张三\"}"), new HttpPost(), HttpConnectionPoolUtil.getHttpClient()));
	}

	@Test
	void closeConnectionPoolClosesManager() {
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
		// A shared manager is not shut down by the client itself, so the later failure can only
		// come from closeConnectionPool.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(cm).setConnectionManagerShared(true).build();
		HttpConnectionPoolUtil.closeConnectionPool(client, cm);
		// A shut-down pooling manager refuses new connection requests with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> cm.requestConnection(new HttpRoute(new HttpHost("127.0.0.1")), null));
	}

}

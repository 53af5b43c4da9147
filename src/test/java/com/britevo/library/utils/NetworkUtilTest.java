/*
 * Robolectric tests for the HTTP helpers and the request and download tasks built on them. Before
 * each test a JDK HttpServer starts on a free loopback port, and it is stopped afterwards. The
 * echo handler returns the method, the Content-Type header and the body, so assertions check what
 * was actually sent. Other tests cover the error texts for a bad status, a refused connection, a
 * malformed URL and no network. They also check results handed back through a callback or a
 * handler message, and a download cancelled mid-transfer.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.britevo.library.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Robolectric's application context, used for string resources and the connectivity service.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String baseUrl;

	/**
	 * /echo answers "METHOD content-type\nbody"; /fail answers 500
	 */
	@Before
	public void startServer() throws Exception {
		// Port 0 asks for any free port, so baseUrl is built from the port the server actually
		// got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				byte[] buf = new byte[4096];
				// The whole request body is read before replying, so the echo holds everything
				// that was sent.
				for (int n; (n = in.read(buf)) != -1; ) {
					body.write(buf, 0, n);
				}
				// getFirst gives null when no Content-Type was sent, which is why GET and DELETE
				// echo the word null.
				byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.createContext("/fail", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// A length of −1 means no body follows, so the client sees only the 500 status.
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void jsonRequestsSendTheirBodyAndReturnTheResponse() {
		// The JSON content type with utf-8 and the Chinese name coming back intact show the body
		// is sent as UTF-8.
		String posted = NetworkUtil.RequestHttpPost(context, baseUrl + "/echo", "hzx.cer", "{\"phone\":\"13800138000\",\"name\":\"汇智信\"}");
		assertEquals("POST application/json; charset=utf-8\n{\"phone\":\"13800138000\",\"name\":\"汇智信\"}", posted);
		assertEquals("PUT application/json; charset=utf-8\n{\"id\":1}", NetworkUtil.RequestHttpPut(context, baseUrl + "/echo", "{\"id\":1}"));
		// GET and DELETE send no body and no content type, so only the method and null are echoed.
		assertEquals("GET null\n", NetworkUtil.RequestHttpGet(context, baseUrl + "/echo?id=1", "hzx.cer"));
		assertEquals("DELETE null\n", NetworkUtil.RequestHttpDelete(context, baseUrl + "/echo"));
		assertTrue(NetworkUtil.checkURL(baseUrl + "/echo"));
		// checkURL is true for the 200 reply and false for the 500 one.
		assertFalse(NetworkUtil.checkURL(baseUrl + "/fail"));
	}

	@Test
	public void formPostAndUploadCarryTheirFieldsAndFiles() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "7"));
		// Form fields go out url-encoded, giving id=7 under the form content type.
		assertEquals("POST application/x-www-form-urlencoded\nid=7", NetworkUtil.sendPostRequest(context, baseUrl + "/echo", params));

		File picture = folder.newFile("photo.jpg");
		FileOutputStream pictureOut = new FileOutputStream(picture);
		pictureOut.write("JPEGDATA".getBytes("UTF-8"));
		pictureOut.close();
		// The same list is reused with its only entry replaced, so the upload carries just this
		// field.
		params.set(0, new BasicNameValuePair("params", "{\"taskId\":3}"));
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", picture);
		String uploaded = NetworkUtil.sendPostInfoAndUploadFile(context, baseUrl + "/echo", params, files);
		assertTrue(uploaded, uploaded.startsWith("POST multipart/form-data; boundary="));
		// Each text part carries its own Content-Length, 12 bytes for this JSON, and ends with
		// CRLF.
		assertTrue(uploaded, uploaded.contains("name=\"params\"\r\nContent-Length: 12\r\n\r\n{\"taskId\":3}\r\n"));
		// File parts add the file name and the octet-stream type; 8 is the byte length of
		// JPEGDATA.
		assertTrue(uploaded, uploaded.contains("name=\"file\"; filename=\"photo.jpg\"\r\nContent-Type: application/octet-stream\r\nContent-Length: 8\r\n\r\nJPEGDATA\r\n"));

		String single = NetworkUtil.sendPostUploadFile(context, baseUrl + "/echo", "headImg", picture.getAbsolutePath());
		assertTrue(single, single.contains("name=\"headImg\"; filename=\"photo.jpg\""));
	}

	@Test
	public void failuresComeBackAsTheErrorTextsTheCallersLookFor() throws Exception {
		// A 500 reply gives the error-code string followed by the status number rather than null.
		assertEquals(context.getString(R.string.NetworkRequestErrorCode) + "500", NetworkUtil.RequestHttpPost(context, baseUrl + "/fail", "{}"));

		// Binding a socket and then closing it leaves a port that is very likely free, so a
		// connection to it is refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = closed.getLocalPort();
		closed.close();
		assertTrue(NetworkUtil.RequestHttpGet(context, "http://127.0.0.1:" + closedPort + "/x").startsWith(context.getString(R.string.NetworkRequestExceptionStr)));
		// A refused connection and a malformed URL both come back as text that starts with the
		// request-exception string, not as an exception.
		assertTrue(NetworkUtil.RequestHttpGet(context, "not a url").startsWith(context.getString(R.string.NetworkRequestExceptionStr)));

		// With no active network, isConnected turns false and the form post returns the
		// not-connected text.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetworkUtil.isConnected(context));
		assertEquals(context.getString(R.string.NetworkNotConnErrorStr), NetworkUtil.sendPostRequest(context, baseUrl + "/echo", new ArrayList<NameValuePair>()));
	}

	@Test
	public void requestTaskPostsAndUploadsThroughNetworkUtilAndHandsOnTheResult() throws Exception {
		final String[] completed = {null};
		StephenRequestAsyncTask task = new StephenRequestAsyncTask(context, null, baseUrl + "/echo", "POST", false, new StephenRequestAsyncTask.RequestCallback() {
			@Override
			public void onRequestPrepare() {
			}

			@Override
			public void onChangeProgress(int progress, int count) {
			}

			@Override
			public void onCompleted(String responseJson) {
				completed[0] = responseJson;
			}

			@Override
			public boolean onCancel() {
				return false;
			}
		});
		// Both execute arguments go to the POST, and the echo shows the second one sent as the
		// JSON body.
		task.execute("hzx.cer", "{\"versionCode\":1}");
		// get() blocks until the background work ends, and idling the looper then delivers
		// onCompleted on the main thread.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("POST application/json; charset=utf-8\n{\"versionCode\":1}", completed[0]);

		final Message[] returned = {null};
		Handler mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once handling
				// returns.
				returned[0] = Message.obtain(msg);
			}
		};
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("params", "{\"taskId\":3}"));
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", folder.newFile("record.amr"));
		// This constructor reports through the handler, with request code 19 returned as arg1 and
		// the response text as obj. UPLOAD sends the params and files as multipart.
		task = new StephenRequestAsyncTask(context, mainHandler, baseUrl + "/echo", 19, "UPLOAD", false, params, files);
		task.execute();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(19, returned[0].arg1);
		assertTrue(String.valueOf(returned[0].obj), String.valueOf(returned[0].obj).contains("name=\"file\"; filename=\"record.amr\""));
	}

	@Test
	public void downloadWithoutALengthSucceedsAndACancelStopsTheTransfer() throws Exception {
		// Each part is 64 KB = 65536 bytes; the slow path sends two parts and declares 131072.
		final byte[] part = new byte[64 * 1024];
		final AtomicInteger hits = new AtomicInteger();
		final CountDownLatch sending = new CountDownLatch(1), goOn = new CountDownLatch(1);
		// /file sends one part chunked (no length); /file?slow sends two parts of a known length,
		// and on its 2nd hit (the download after checkURL) waits between them
		server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Any query string selects the slow path.
				boolean slow = exchange.getRequestURI().getQuery() != null;
				// A length of 0 makes HttpServer send the body chunked with no Content-Length.
				exchange.sendResponseHeaders(200, slow ? 2 * part.length : 0);
				OutputStream out = exchange.getResponseBody();
				out.write(part);
				out.flush();
				if (slow && hits.incrementAndGet() == 2) {
					sending.countDown();
					try {
						goOn.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				if (slow) {
					out.write(part);
				}
				out.close();
			}
		});
		final StringBuilder log = new StringBuilder();
		// Starts at 0 and keeps the smallest progress seen, so a negative value reported for an
		// unknown length would show up.
		final int[] minProgress = {0};
		StephenDownloadAsyncTask.DownloadCallback callback = new StephenDownloadAsyncTask.DownloadCallback() {
			public void onDownloadPrepare() {
			}

			public void onChangeProgress(int progress, int count, int all) {
				minProgress[0] = Math.min(minProgress[0], progress);
			}

			public void onCompleted(String msg) {
				log.append("done ");
			}

			public void onException(String msg) {
				log.append("fail ");
			}

			public boolean onCancel() {
				// Records the cancel and returns true, since append never returns null.
				return log.append("cancel ") != null;
			}
		};
		// The dl directory does not exist yet, so the task must create it before the file can be
		// written.
		File apk = new File(folder.getRoot(), "dl/app.apk");
		StephenDownloadAsyncTask task = new StephenDownloadAsyncTask(baseUrl + "/file", apk.getPath(), callback);
		task.execute();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("done ", log.toString());
		assertEquals(0, minProgress[0]);
		// Even with no length given, the whole single part is saved: 65536 bytes.
		assertEquals(part.length, apk.length());

		task = new StephenDownloadAsyncTask(baseUrl + "/file?slow", apk.getPath(), callback);
		task.execute();
		assertTrue(sending.await(5, TimeUnit.SECONDS));
		// The cancel is requested while the server holds back the second part, and only after that
		// is the server released.
		task.cancel(false);
		goOn.countDown();
		// Polls up to 500 times at 10 ms, idling the looper so the cancel callback gets delivered.
		for (int i = 0; i < 500 && log.indexOf("cancel") < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// done is left from the first download, and cancel comes from this one, with neither done
		// nor fail added for it.
		assertEquals("done cancel ", log.toString());
		// Fewer than 131072 bytes on disk show the transfer stopped before the second part was
		// fully saved.
		assertTrue(String.valueOf(apk.length()), apk.length() < 2 * part.length);
	}
}

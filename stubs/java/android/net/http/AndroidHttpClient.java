// Stand-in for android.net.http.AndroidHttpClient, which API 23 removed from the SDK and the Android 15
// jar lacks. As the framework class did, it wraps an Apache HttpClient (here the served httpclient 4.5)
// with the framework's defaults: 60 s timeouts, no redirects, the given User-Agent, a pooled connection
// manager, no cookie store of its own (cookies live in the HttpContext passed to execute), and a refusal
// to send requests from the main thread. https goes through the platform's TLS socket factory, as the
// android-all jar's own org.apache.http.conn.ssl classes clash with httpclient 4.5's at run time.
package android.net.http;

import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private static final HttpRequestInterceptor THREAD_CHECK = new HttpRequestInterceptor() {
        public void process(HttpRequest request, HttpContext context) {
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("This thread forbids HTTP requests");
            }
        }
    };

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(ClientConnectionManager manager, HttpParams params) {
        delegate = new DefaultHttpClient(manager, params) {
            @Override
            protected BasicHttpProcessor createHttpProcessor() {
                BasicHttpProcessor processor = super.createHttpProcessor();
                processor.addRequestInterceptor(THREAD_CHECK);
                return processor;
            }
        };
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, userAgent);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, new TlsSocketFactory()));
        return new AndroidHttpClient(new PoolingClientConnectionManager(schemeRegistry), params);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }

    /** TLS over a connected plain socket, with SNI and host name verification. */
    private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {

        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams params) throws IOException {
            Socket sock = socket != null ? socket : createSocket(params);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            sock.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
            String host = remoteAddress instanceof HttpInetSocketAddress
                    ? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName() : remoteAddress.getHostName();
            return createLayeredSocket(sock, host, remoteAddress.getPort(), params);
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
            SSLSocket sslSocket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(sslParameters);
            sslSocket.startHandshake();
            return sslSocket;
        }

        public boolean isSecure(Socket socket) {
            return true;
        }
    }
}

package ricoh.rxop.rxconf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * サーバーリクエストを実行するためのヘルパークラスです。<br>
 * Configuratorクラスの実装のために切り分けられています。<br>
 */
class ConfigRequester {

    // メンバ変数
    final Configurator configurator;
    private final String errorCodeKey;
    private final String errorMessageKey;

    // 暗号化された文字列テーブル
    private static final String[] STRINGS;

    static {
        String[] table = new String[26];
        int count = 0;
        String[] packed = { "\u000bDPt\u001ar\u0011\n)Dj>V\u0015\u0010g_v{\u0011#7\u000b\u000b}q_\u0004\u0001?_\u000cT\u0002\u0016(YS{B\u0003\u0005 N\u0005W\u0011\u00084N\tT\u0002\u0016(Y]qU\u0015\u0007Y\u0004\u00107\u0011117pP'(ExwV\u0005\u0016&_ql\u0011\u0007\r3CqkEP\u0005g^m{CP\u0005)O>nP\u0003\u00170Dlz\u0011\u0013\u0005)Eqj\u0011\u0000\u000b4_0\u0010P\u0000\u0014+B}\u007fE\u0019\u000b)\u0004tm^\u001e\tT\u0002\u0016(Y]qU\u0015\tT\u0002\u0016(Y]qU\u00156pP'(ExwV\u0005\u0016&_ql\u0011\u0007\r3CqkEP\u0005g^m{CP\u0005)O>nP\u0003\u00170Dlz\u0011\u0013\u0005)Eqj\u0011\u0017\u00013\u0005\u0005Y\u0004\u00107X\u0005Y\u0004\u00107X\u0010P\u0000\u0014+B}\u007fE\u0019\u000b)\u0004tm^\u001e\u000b\u001e\u0002\u001c$Dpx\u001e\u0011\u0014.\u0008Y\u0004\u00107X$1\u001e\u0003\u0013JF\u0003\u000bHT\u0010P\u0000\u0014+B}\u007fE\u0019\u000b)\u0004tm^\u001e\u0002\u0013J\u0004Y\u0004\u00107\u0004E\u0002\u0011\"\u000cT\u0002\u0016(YS{B\u0003\u0005 N\u0010P\u0000\u0014+B}\u007fE\u0019\u000b)\u0004tm^\u001e", "r\u0011\n)Dj>V\u0015\u0010g_v{\u0011#7\u000b\u000b}q_\u0004\u0001?_\u0004Y\u0004\u00107" };
        int[] firstLengths = { 4, 26 };
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int segmentLength = firstLengths[part];
            int pos = 0;
            // 各区間は先頭の1文字が次の区間の長さを表す
            while (true) {
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 112;
                            break;
                        case 2:
                            mask = 100;
                            break;
                        case 3:
                            mask = 71;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 30;
                            break;
                        default:
                            mask = 30;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                table[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = table;
    }

    // コンストラクタ
    ConfigRequester(Configurator configurator) {
        this.configurator = configurator;
        errorCodeKey = STRINGS[9];
        errorMessageKey = STRINGS[22];
    }

    // メンバーメソッド
    protected String formatProperties(Properties props) {
        String formatted = "";
        Enumeration<?> enu = props.keys();
        String quot = "\"", comma = ",";
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            formatted += quot + key + "" + STRINGS[19];
            String val = props.getProperty(key);
            if (STRINGS[21].equals(val) || STRINGS[3].equals(val)) {
                formatted += val;
            } else {
                formatted += quot + val + quot;
            }
            if (enu.hasMoreElements()) {
                formatted += comma;
            }
        }
        return formatted + "";
    }

    protected String get(String tail, boolean useSsl) throws IOException, URISyntaxException {
        return getWithParams(tail, null, useSsl);
    }

    protected String getWithParams(String url, NameValuePair params[], boolean useSsl) throws IOException, URISyntaxException {
        CloseableHttpClient httpClient = null;
        HttpGet httpGet = null;
        String response = null;
        Properties error;
        HttpClientBuilder builder = HttpClients.custom();

        try {
            if (configurator.ssl) {   // https通信の場合
                DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();
                SSLConnectionSocketFactory sslFactory = null;
                if (Configurator.sslContext != null) {
                    sslFactory = new SSLConnectionSocketFactory(Configurator.sslContext, hostnameVerifier);
                } else {
                    try {
                        sslFactory = new SSLConnectionSocketFactory(SSLContext.getDefault(), hostnameVerifier);
                    } catch (NoSuchAlgorithmException e) {
                        configurator.logger.error(STRINGS[24], e);
                    }
                }
                builder.setSSLSocketFactory(sslFactory);
            }
            UsernamePasswordCredentials defaultCreds = configurator.user == null ? null : new UsernamePasswordCredentials(configurator.user, configurator.password);
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            if (defaultCreds != null) {
                credsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, -1, AuthScope.ANY_REALM), defaultCreds);
            }
            builder.setDefaultCredentialsProvider(credsProvider);
            httpClient = builder.build();

            URIBuilder uriBuilder = new URIBuilder(url);
            if (params != null) {
                for (NameValuePair param : params) {
                    uriBuilder.setParameter(param.getName(), param.getValue());
                }
            }
            URI uri = uriBuilder.build();

            if (configurator.user != null && configurator.password != null) {
                RequestConfig config = RequestConfig.custom().setAuthenticationEnabled(true).build();
                if (uri != null) {
                    httpGet = new HttpGet(uri);
                } else {
                    httpGet = new HttpGet(url);
                }
                httpGet.setConfig(config);
                AuthCache authCache = new BasicAuthCache();
                if (configurator.ssl) {
                    authCache.put(new HttpHost(uri.getHost(), 443, STRINGS[12]), new BasicScheme());
                } else {
                    authCache.put(new HttpHost(uri.getHost(), 80, STRINGS[25]), new BasicScheme());
                }
                HttpClientContext httpCtx = HttpClientContext.create();
                httpCtx.setCredentialsProvider(credsProvider);
                httpCtx.setAuthCache(authCache);

                CloseableHttpResponse httpResponse = httpClient.execute(httpGet, httpCtx);
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                InputStream is = httpResponse.getEntity().getContent();
                byte[] buf = new byte[8192];
                int pos = 0;
                int readBytes = 0;
                if (is != null) {
                    readBytes = is.read(buf);
                    while (readBytes >= 0) {
                        pos += readBytes;
                        if (pos == buf.length) {
                            byte[] newbuf = new byte[buf.length * 2];
                            for (int i = 0; i < buf.length; i++) {
                                newbuf[i] = buf[i];
                            }
                            buf = newbuf;
                        }
                        readBytes = is.read(buf, pos, buf.length - pos);
                    }
                }
                is.close();
                response = new String(buf, 0, pos);

                if (statusCode != HttpStatus.SC_OK) {
                    error = parseErrorBody(response);
                    throw new IOException(statusCode + "" + error.getProperty(STRINGS[8]) + "" + error.getProperty(STRINGS[2]));
                }
            } else {
                throw new UnsupportedOperationException(STRINGS[10]);
            }
        } catch (IOException | URISyntaxException e1) {
            throw e1;
        } finally {
            if (httpGet != null) {
                httpGet.releaseConnection();
            }
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return response;
    }

    protected void post(String tail, String body) throws IOException {
        postWithContentType(tail, null, body, STRINGS[18], STRINGS[7]);
    }

    protected void postWithHeaders(String tail, Header headers[], String body) throws IOException {
        postWithContentType(tail, headers, body, STRINGS[13], STRINGS[23]);
    }


    protected void postWithContentType(String tail, Header headers[], String body, String contentType, String defType) throws IOException {
        CloseableHttpClient httpClient = null;
        HttpPost httpPost = null;
        Properties error;
        HttpClientBuilder builder = HttpClients.custom();

        try {
            if (configurator.ssl) {   // https通信の場合
                DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();
                SSLConnectionSocketFactory sslFactory = null;
                if (Configurator.sslContext != null) {
                    sslFactory = new SSLConnectionSocketFactory(Configurator.sslContext, hostnameVerifier);
                } else {
                    try {
                        sslFactory = new SSLConnectionSocketFactory(SSLContext.getDefault(), hostnameVerifier);
                    } catch (NoSuchAlgorithmException e) {
                        configurator.logger.error(STRINGS[1], e);
                    }
                }
                builder.setSSLSocketFactory(sslFactory);
            }
            UsernamePasswordCredentials defaultCreds = configurator.user == null ? null : new UsernamePasswordCredentials(configurator.user, configurator.password);
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            if (defaultCreds != null) {
                credsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, -1, AuthScope.ANY_REALM), defaultCreds);
            }
            builder.setDefaultCredentialsProvider(credsProvider);
            httpClient = builder.build();
            httpPost = new HttpPost(tail);

            if (configurator.user != null && configurator.password != null) {
                if (headers != null && headers.length > 0) {
                    for (int i = 0; i < headers.length; i++) {
                        httpPost.addHeader(headers[i]);
                    }
                }

                if (body != null) {
                    httpPost.setEntity(new StringEntity(body, ContentType.create(contentType)));
                }

                AuthCache authCache = new BasicAuthCache();
                if (configurator.ssl) {
                    authCache.put(new HttpHost(new URI(tail).getHost(), 443, STRINGS[11]), new BasicScheme());
                } else {
                    authCache.put(new HttpHost(new URI(tail).getHost(), 80, STRINGS[20]), new BasicScheme());
                }
                HttpClientContext httpCtx = HttpClientContext.create();
                httpCtx.setCredentialsProvider(credsProvider);
                httpCtx.setAuthCache(authCache);

                CloseableHttpResponse httpResponse = httpClient.execute(httpPost, httpCtx);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                InputStream is = httpResponse.getEntity().getContent();
                byte[] buf = new byte[8192];
                int pos = 0;
                int readBytes = 0;
                if (is != null) {
                    readBytes = is.read(buf);
                    while (readBytes >= 0) {
                        pos += readBytes;
                        if (pos == buf.length) {
                            byte[] newbuf = new byte[buf.length * 2];
                            for (int i = 0; i < buf.length; i++) {
                                newbuf[i] = buf[i];
                            }
                            buf = newbuf;
                        }
                        readBytes = is.read(buf, pos, buf.length - pos);
                    }
                }
                is.close();
                httpPost.releaseConnection();
                String response = new String(buf, 0, pos);
                if (statusCode != HttpStatus.SC_OK) {
                    error = parseErrorBody(response);
                    throw new IOException(statusCode + "" + error.getProperty(STRINGS[9]) + "" + error.getProperty(STRINGS[22]));
                }
            } else {
                throw new UnsupportedOperationException(STRINGS[6]);
            }
        } catch (IOException e1) {
            throw e1;
        } catch (URISyntaxException e2) {
            throw new IOException(e2.getMessage());
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    protected String buildBaseUrl() {
        String target = "";
        if (configurator.ssl) {
            target = STRINGS[15] + configurator.displayMachine() + STRINGS[0];
        } else {
            target = STRINGS[5] + configurator.displayMachine() + STRINGS[17];
        }
        target = target + STRINGS[14];
        return target;
    }

    protected Properties parseErrorBody(String error) {
        Properties props = new Properties();

        // 以下エラー本文取得処理
        // リクエストの実行結果からエラーデータを取得、Propertiesに格納
        int keyIndex = 0;
        int keyStartWithQuot = 0;
        int keyEndWithQuot = 0;

        keyIndex = error.indexOf(STRINGS[9]);
        if (keyIndex != -1) {
            keyStartWithQuot = error.indexOf(STRINGS[16], keyIndex);
            System.out.println(keyStartWithQuot);
            if (keyStartWithQuot != -1) {
                keyEndWithQuot = error.indexOf("\"", keyStartWithQuot + STRINGS[16].length());
                props.setProperty(STRINGS[9], error.substring(keyStartWithQuot + STRINGS[16].length(), keyEndWithQuot));

                keyIndex = error.indexOf(STRINGS[22]);
                if (keyIndex != -1) {
                    keyStartWithQuot = error.indexOf(STRINGS[16], keyIndex);
                    if (keyStartWithQuot != -1) {
                        keyEndWithQuot = error.indexOf("\"", keyStartWithQuot + STRINGS[16].length());
                        props.setProperty(STRINGS[22], error.substring(keyStartWithQuot + STRINGS[16].length(), keyEndWithQuot));
                    }
                }
            }
        }
        return props;
    }
}

package ricoh.rxop.rxconf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import jp.co.ricoh.dsdk.osgi.service.comManager.ComManager;
import jp.co.ricoh.dsdk.osgi.service.comManager.MessageListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

import ricoh.rxop.rxcommon.AbortCommand;

class ConfigUploader {

	final Configurator configurator;

	ConfigUploader(Configurator configurator) throws IOException {
		this.configurator = configurator;
		if (configurator.isLocal()) {
			try {
				register();
			} catch (HttpException ex) {
				throw new IOException(ex.getMessage());
			}
		}
	}

	@Override
	protected void finalize() throws HttpException, Throwable {
		try {
			releaseRegistration();
		} finally {
			super.finalize();
		}
	}

	private void releaseRegistration() throws HttpException, IOException {
		try {
			if (configurator.localHandle != null) {
				unregister();
			}
		} catch (HttpException e) {
			throw e;
		}
	}

	private String buildUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			if (!configurator.ssl) {
				sb.append(strings[62]);
				sb.append(configurator.displayMachine());
				sb.append(strings[17]);
			} else {
				sb.append(strings[4]);
				sb.append(configurator.displayMachine());
				sb.append(strings[22]);
			}
		} catch (AbortCommand e) {
			throw e;
		}
		return sb.toString();
	}

	private Hashtable fetchProperties(String subpath) throws IOException {
		Properties properties = null;
		HttpExchange exchange = null;
		try {
			try {
				configurator.logger.info(strings[32]);
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				try {
					builder.addPart(strings[30],
							new StringBody(subpath, ContentType.TEXT_PLAIN));
					if (configurator.session != null) {
						builder.addPart(strings[67], new StringBody(
								configurator.session, ContentType.TEXT_PLAIN));
					}
				} catch (AbortCommand e) {
					throw e;
				}
				HttpEntity httpEntity = builder.build();
				configurator.logger.info(strings[47]);
				exchange = executePost(strings[39], httpEntity);
				configurator.logger.info(strings[49]);
				InputStream content = exchange.getResponse().getEntity()
						.getContent();
				properties = new Properties();
				properties.load(content);
				configurator.logger.info(strings[33]);
			} catch (AbortCommand e) {
			} catch (HttpException e) {
				throw new IOException(e.getMessage());
			}
		} finally {
			try {
				if (exchange != null) {
					exchange.getPost().releaseConnection();
					exchange.getClient().close();
				}
			} catch (AbortCommand e) {
				throw e;
			}
		}

		return properties;
	}

	private Hashtable fetchDefaultProperties() throws IOException {
		Properties properties = null;
		HttpExchange exchange = null;
		try {
			try {
				configurator.logger.info(strings[55]);
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				try {
					builder.addPart(strings[30],
							new StringBody(strings[2], ContentType.TEXT_PLAIN));
					if (configurator.session != null) {
						builder.addPart(strings[67], new StringBody(
								configurator.session, ContentType.TEXT_PLAIN));
					}
				} catch (AbortCommand e) {
					throw e;
				}
				HttpEntity httpEntity = builder.build();
				configurator.logger.info(strings[53]);
				exchange = executePost(strings[24], httpEntity);
				configurator.logger.info(strings[14]);
				InputStream content = exchange.getResponse().getEntity()
						.getContent();
				properties = new Properties();
				properties.load(content);
				configurator.logger.info(strings[61]);
			} catch (AbortCommand e) {
			} catch (HttpException e) {
				throw new IOException(e.getMessage());
			}
		} finally {
			try {
				if (exchange != null) {
					exchange.getPost().releaseConnection();
					exchange.getClient().close();
				}
			} catch (AbortCommand e) {
				throw e;
			}
		}
		return properties;
	}

	private void sendProperties(String fileName, Properties properties)
			throws IOException {
		try {
			uploadPropertiesFile(fileName, properties, false, strings[58]);
		} catch (AbortCommand e) {
		}
	}

	private void sendDefaultProperties(Properties properties)
			throws IOException {
		try {
			uploadPropertiesFile(strings[7], properties, false, strings[21]);
		} catch (AbortCommand e) {
		}
	}

	private void sendAppendedProperties(String fileName, Properties properties)
			throws IOException {
		try {
			uploadPropertiesFile(fileName, properties, true, strings[50]);
		} catch (AbortCommand e) {
		}
	}

	private void uploadPropertiesFile(String fileName, Properties properties,
			boolean append, String message) throws IOException {
		configurator.logger.info(message + strings[9]);
		File file = File.createTempFile(strings[38], strings[6]);
		try (FileOutputStream output = new FileOutputStream(file)) {
			properties.store(output, null);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addPart(strings[30], new StringBody(fileName,
				ContentType.TEXT_PLAIN));
		builder.addPart(strings[15], new StringBody(append ? "true" : "false",
				ContentType.TEXT_PLAIN));
		builder.addBinaryBody(strings[65], file,
				ContentType.APPLICATION_OCTET_STREAM, file.getName());
		if (configurator.session != null) {
			builder.addPart(strings[67], new StringBody(configurator.session,
					ContentType.TEXT_PLAIN));
		}
		HttpEntity httpEntity = builder.build();
		configurator.logger.info(message + strings[27]);
		HttpExchange exchange = null;
		try {
			exchange = executePost(strings[39], httpEntity);
		} catch (HttpException e) {
			throw new IOException(e.getMessage());
		} finally {
			file.delete();
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		configurator.logger.info(message + strings[19]);
		configurator.logger.info(message + strings[52]);
	}

	private void downloadToStream(String fileName, String parameter,
			FileOutputStream outputStream) throws IOException {
		HttpExchange exchange = null;
		try {
			try {
				configurator.logger.info(strings[51]);
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				try {
					builder.addPart(strings[30],
							new StringBody(fileName, ContentType.TEXT_PLAIN));
					builder.addPart(strings[46],
							new StringBody(parameter, ContentType.TEXT_PLAIN));
					if (configurator.session != null) {
						builder.addPart(strings[67], new StringBody(
								configurator.session, ContentType.TEXT_PLAIN));
					}
				} catch (AbortCommand e) {
					throw e;
				}
				HttpEntity httpEntity = builder.build();
				configurator.logger.info(strings[23]);
				exchange = executePost(strings[46], httpEntity);
				configurator.logger.info(strings[16]);
				InputStream inputStream = exchange.getResponse().getEntity()
						.getContent();
				byte buffer[] = new byte[8192];
				for (int n = inputStream.read(buffer); n >= 0;) {
					if (n > 0) {
						outputStream.write(buffer, 0, n);
					}

					n = inputStream.read(buffer);
				}

				inputStream.close();
				configurator.logger.info(strings[40]);
			} catch (AbortCommand e) {
			} catch (HttpException e) {
				throw new IOException(e.getMessage());
			}
		} finally {
			outputStream.close();
			try {
				if (exchange != null) {
					exchange.getPost().releaseConnection();
					exchange.getClient().close();
				}
			} catch (AbortCommand e) {
				throw e;
			}
		}
	}

	private void uploadFile(String parameter, String fileName, File file)
			throws IOException {
		MultipartEntityBuilder builder;
		HttpExchange exchange = null;
		try {
			try {
				configurator.logger.info(strings[48]);
				builder = MultipartEntityBuilder.create();
				try {
					builder.addPart(strings[29],
							new StringBody(parameter, ContentType.TEXT_PLAIN));
					builder.addBinaryBody(strings[8], file,
							ContentType.APPLICATION_OCTET_STREAM, fileName);
					if (configurator.session != null) {
						builder.addPart(strings[66], new StringBody(
								configurator.session, ContentType.TEXT_PLAIN));
					}
				} catch (AbortCommand e) {
					throw e;
				}
				HttpEntity httpEntity = builder.build();
				configurator.logger.info(strings[59]);
				exchange = executePost(strings[46], httpEntity);
				configurator.logger.info(strings[36]);
				configurator.logger.info(strings[60]);
			} catch (AbortCommand e) {
			} catch (HttpException e) {
				throw new IOException(e.getMessage());
			}
		} finally {
			try {
				if (exchange != null) {
					exchange.getPost().releaseConnection();
					exchange.getClient().close();
				}
			} catch (AbortCommand e) {
				throw e;
			}
		}
	}

	protected void register() throws HttpException, IOException {
		configurator.logger.info(strings[0]);
		if (configurator.localHandle == null)
			throw new Error(strings[42]);
		ComManager comManager = ComManager.getInstance();
		if (comManager != null) {
			comManager.registry(configurator.localHandle);
			configurator.pending = new RegistrationListener(this);
			comManager.addListener(configurator.localHandle,
					(MessageListener) configurator.pending);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addPart(strings[30], new StringBody(configurator.extra,
				ContentType.TEXT_PLAIN));
		HttpEntity httpEntity = builder.build();
		configurator.logger.info(strings[45]);
		HttpExchange exchange = null;
		try {
			exchange = executePost(strings[63], httpEntity);
		} catch (HttpException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		configurator.logger.info(strings[35]);
		configurator.logger.info(strings[13]);
	}

	protected void unregister() throws HttpException, IOException {
		configurator.logger.info(strings[64]);
		if (configurator.localHandle == null)
			throw new Error(strings[11]);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addPart(strings[30], new StringBody(configurator.extra,
				ContentType.TEXT_PLAIN));
		if (configurator.session != null)
			builder.addPart(strings[67], new StringBody(
					configurator.session, ContentType.TEXT_PLAIN));
		HttpEntity httpEntity = builder.build();
		configurator.logger.info(strings[10]);
		HttpExchange exchange = null;
		try {
			exchange = executePost(strings[1], httpEntity);
		} catch (HttpException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		configurator.logger.info(strings[43]);

		ComManager comManager = ComManager.getInstance();
		if (comManager != null) {
			comManager.removeListener(configurator.localHandle,
					(MessageListener) configurator.pending);
			comManager.unregistry(configurator.localHandle);
		}
		configurator.logger.info(strings[34]);
	}

	protected HttpExchange executePost(String address, HttpEntity payload)
			throws HttpException, IOException {
		String url = buildUrl() + strings[54] + address;
		CredentialsProvider provider = null;
		if (configurator.user != null && configurator.password != null) {
			provider = new BasicCredentialsProvider();
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					configurator.user, configurator.password);
			provider.setCredentials(
					new AuthScope(AuthScope.ANY_HOST, -1,
							AuthScope.ANY_REALM), credentials);
		}
		SSLConnectionSocketFactory sslSocketFactory = null;
		if (configurator.ssl) {
			DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();

			if (Configurator.sslContext != null) {
				sslSocketFactory = new SSLConnectionSocketFactory(
						Configurator.sslContext, hostnameVerifier);
			} else {
				try {
					SSLContext sslContext = SSLContext.getDefault();
					sslSocketFactory = new SSLConnectionSocketFactory(
							sslContext, hostnameVerifier);
				} catch (NoSuchAlgorithmException e) {
					configurator.logger.error(strings[25], e);
				}
			}
		}
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		if (provider != null) {
			httpClientBuilder.setDefaultCredentialsProvider(provider);
		}
		if (sslSocketFactory != null) {
			httpClientBuilder.setSSLSocketFactory(sslSocketFactory);
		}
		CloseableHttpClient client = httpClientBuilder.build();
		HttpPost post = new HttpPost(url);
		if (payload != null) {
			post.setEntity(payload);
		}
		RequestConfig.Builder configBuilder = RequestConfig.custom();
		if (provider != null) {
			configBuilder.setAuthenticationEnabled(true);
		}
		configBuilder.setExpectContinueEnabled(true);
		RequestConfig config = configBuilder.build();
		post.setConfig(config);
		HttpResponse response;
		int statusCode = HttpStatus.SC_OK;
		try {
			URI uri = new URI(url);
			AuthCache authCache = new BasicAuthCache();
			HttpHost targetHost;
			if (configurator.ssl) {
				targetHost = new HttpHost(uri.getHost(), 51443,
						strings[56]);
			} else {
				targetHost = new HttpHost(uri.getHost(), 8080,
						strings[18]);
			}

			BasicScheme basicAuth = new BasicScheme();
			authCache.put(targetHost, basicAuth);
			HttpClientContext localContext = HttpClientContext.create();
			localContext.setCredentialsProvider(provider);
			localContext.setAuthCache(authCache);
			response = client.execute(post, localContext);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			if (e instanceof ConnectException) {
				post.releaseConnection();
				client.close();
				throw new IOException(strings[12]);
			}
			post.releaseConnection();
			client.close();
			throw new HttpException(strings[44], e);
		} catch (URISyntaxException e) {
			throw new IOException(url + strings[3], e);
		}

		if (statusCode != HttpStatus.SC_OK) {
			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				post.releaseConnection();
				client.close();
				throw new IOException(strings[31]);
			}
			post.releaseConnection();
			client.close();
			throw new HttpException(strings[57] + statusCode);
		}

		Header resultHeader = response
				.getLastHeader(strings[28]);
		Hashtable errorResults = new Hashtable();
		errorResults.put(strings[26], "");
		if (payload != null) {
			if (payload.isStreaming()) {
				errorResults.put(strings[41], "");
			}
		}
		if (resultHeader == null
				|| errorResults.get(resultHeader.getValue()) == null) {
			return new HttpExchange(response, post, client);
		}
		// The server sent a serialized exception as the response body.
		HttpEntity entity = response.getEntity();
		Throwable exception;
		try {
			InputStream inputStream = entity.getContent();
			ObjectInputStream objectInputStream = new ObjectInputStream(
					inputStream);
			// only an exception, with its stack trace and the exceptions it holds
			objectInputStream.setObjectInputFilter(info -> {
				Class<?> type = info.serialClass();
				if (type != null && type.isArray()) {
					type = type.getComponentType();
				}
				return type == null || Throwable.class.isAssignableFrom(type)
						|| type == StackTraceElement.class || type == ArrayList.class
						|| type == Object.class || type == Collections.emptyList().getClass()
						? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
			});
			exception = (Throwable) objectInputStream.readObject();
		} catch (ClassNotFoundException x) {
			post.releaseConnection();
			client.close();
			throw new HttpException(strings[37], x);
		} catch (IOException x) {
			post.releaseConnection();
			client.close();
			throw new HttpException(strings[20], x);
		}

		post.releaseConnection();
		client.close();
		throw new HttpException(strings[5], exception);
	}

	static Hashtable fetchProperties(ConfigUploader u, String subpath) throws IOException { return u.fetchProperties(subpath); }
	static Hashtable fetchDefaultProperties(ConfigUploader u) throws IOException { return u.fetchDefaultProperties(); }
	static void sendProperties(ConfigUploader u, String fileName, Properties p) throws IOException { u.sendProperties(fileName, p); }
	static void sendDefaultProperties(ConfigUploader u, Properties p) throws IOException { u.sendDefaultProperties(p); }
	static void sendAppendedProperties(ConfigUploader u, String fileName, Properties p) throws IOException { u.sendAppendedProperties(fileName, p); }
	static void downloadToStream(ConfigUploader u, String fileName, String parameter, FileOutputStream out) throws IOException { u.downloadToStream(fileName, parameter, out); }
	static void uploadFile(ConfigUploader u, String parameter, String fileName, File file) throws IOException { u.uploadFile(parameter, fileName, file); }
	static void releaseRegistration(ConfigUploader u) throws HttpException, IOException { u.releaseRegistration(); }

	private static final String label;
	private static final String[] strings;

	static {
		// Decodes the string table; each chunk is XOR-ed with a seven-character key.
		String[] decoded = new String[68];
		int stringIndex = 0;
		String sequence = "$\u0000\u001d\u000bP\u00067\u0004\u000c\u0014\u0005\u0003\u0006:\u0013E\u0016\r@\u0013>V\r\u001b\u000cG\u001e7XEZB\n\u0003\u000b\u0008\u0007D\u001b!\u0002\u0000\u0008\u0002\u0017\u0015\u0014V\u000c\tBM\u001d&V\u0004Z\u0014B\u001e;\u0012E/0o\\\u0008\u001e\u0011\u000e\u0012PH}Y\u001d\"\r\u001fBG\u0017$\u001f\u0006\u001fBQ\u0017\"\u0019\u0017\u000e\u0007GR3\u0018E\u001f\u0010Q\u001d X\u000bX\u0015\u0008\rS\u0017 \u0002\u000c\u001f\u0011\u0002\u0017\u0015\u0007\u0015\n\u0014\u0016F\u001c&\u001dLE\r\u0010J\u0006;\u0018\u0002Z\u0016K\u0017r\u0006\u0017\u0015\u0012F\u0000&\u001f\u0000\tBE\u001b>\u0013\u0017#\u000b\u0008\u0007D\u001b!\u0002\u0000\u0008\u000bM\u0015hV\u0016\u001f\u000cG\u001b<\u0011K&9\u000b\u0016\u001b\u0003\u0013r\u001a\n\u0019\u0003OR\u0011\u0019\u000b\u001c\u000bD\u0007 \u0017\u0011\u0015\u0010\u0003\u0007<\u0004\u0000\u001d\u000bP\u00067\u0004\u0016T\"\"\r\u001fBG\u0017$\u001f\u0006\u001fBQ\u00174\u0003\u0016\u001f\u0006\u0003\u0006:\u0013E\u0019\rM\u001c7\u0015\u0011\u0013\rM\\\u000b$\u0000\u001d\u000bP\u00067\u0004\u0000\u001eL\u001c2\u0000\u001c\u0003V\u001e&V\u0015\u0008\rS\u0017 \u0002\u000c\u001f\u0011\u0003\u00007\u0015\u0000\u0013\u0014F\u0016|\u0006\u0017\u0015\n\u0007M\u0016\u000e0\u000c\u0016\u0007\u0003\u00007\u0015\u0000\u0013\u0014F\u0016|\u0005L]JZ\u0013\u0004\u001e\u0011\u000e\u0012\u0011LE\n\u0010L\u00027\u0004\u0011\u0013\u0007PR!\u0013\u000b\u000e\u001f5\u0004\u0014\u000cL\u0006r\u0004\u0000\u001b\u0006\u0003\u0006:\u0013E\u001e\u0007U\u001b1\u0013B\tBF\u0000 \u0019\u0017T\u0017%\u0000\u0014\u0006J\u001c5V\u0011\u0012\u0007\u00033\u0002V\u0016\u001f\u0016W\u001b<\u0011\u0016\u0006LPKV\u0017A\u0014$\u0000\u000b\u0017F\u0001&\u001f\u000b\u001dBW\u001a7V\u0003\u0013\u000eF\\\n\u0006\u0017\u0015\u0012F\u0000&\u001f\u0000\t\u00178\nZ\u0006F\u00143\u0003\t\u000eBp!\u001eV\u0006\u0015\u000cW\u0017*\u0002K\t\u0013\u001d\u0019\u0007S\u0006;\u0019\u000b\u0018LE\t\u0007M\u0016;\u0018\u0002Z\u0016K\u0017r\u0006\u0017\u0015\u0012F\u0000&\u001f\u0000\t\r.H(\u001aL\u0002\u007f$\u0000\t\u0017O\u0006\u0004\u0018\u0004\u0017\u0007\u0004\u0018\u0004\u0017\u0007,8\nZ\u0011V\u0011:V\u0006\u0015\u000cE\u001b5\u0003\u0017\u001b\u0016J\u001d<V\n\u0008BE\u001b>\u0013E\u0015\u000c\u0003\u0006:\u0013E\u001e\u0007U\u001b1\u0013K\u00140\u0000\u000e\u0001K\u001b<\u0011E\n\u0010L\u00027\u0004\u0011\u0013\u0007P\\\u0014&\u0017\u0015\u0012F\u0000&\u001f\u0000\tBQ\u00171\u0013\u000c\u000c\u0007G\\\r#\u000b\u0008\u0007D\u001b!\u0002\u0000\u0008\u0007G\\\u0012$\u0000\u001d\u000bP\u0006 \u0017\u0011\u0013\rMR!\u0013\u000b\u000eL\n0\u000c\u0016\u0007\u0003\u00017\u0018\u0011T$#\u000b\u0011\u000cL\u0005<V\u0000\u0008\u0010L\u0000r\u0015\t\u001b\u0011PR4\u0004\n\u0017BW\u001a7V\u0001\u001f\u0014J\u00117X\u0006\u0004\u001d\u0019\rM\u0014\n\u0006\u0017\u0015\u0012F\u0000&\u001f\u0000\t\r0\u000c\u0016\u0007\u0003\u0005 \u001f\u0011\u000e\u0007M\\\u0010\u0005\u0011\u0008\u0007B\u001f\u007f\u0013\u001d\u0019\u0007S\u0006;\u0019\u000b$9\u000b\u0016\u001b\u0003\u0013r\u001a\n\u0019\u0003OR\u0011\u0019\u000b\u001c\u000bD\u0007 \u0017\u0011\u0015\u0010\u0003\u00007\u0011\u000c\t\u0016F\u0000!X\u0014#\u000b\u0008\u0007D\u001b!\u0002\u0017\u001b\u0016J\u001d<V\u0016\u001f\u000cW\\!\"\r\u001fBQ\u0017#\u0003\u0000\t\u0016\u0003\u0006=V\u0011\u0012\u0007\u0003\u00167\u0000\u000c\u0019\u0007\u0003\u00143\u001f\t\u001f\u0006\r\u0015$\u0000\u001d\u000bP\u00067\u0004\u000c\u0014\u0005\u0019R!\u0013\u000b\u001e\u000bM\u0015|\u0004\u0010\u000c\u0016\u0007\u0016$\u0000\u000b\u0017F\u0001&\u001f\u000b\u001dBS\u0000=\u0006\u0000\u0008\u0016J\u0017!X\u0011#\u0015\u0016\rB\u0016;\u0018\u0002Z\u0003\u0003\u0014;\u001a\u0000T\u0014&\u0017\u0015\u0012F\u0000&\u001f\u0000\tBB\u001c!\u0001\u0000\u0008\u0007G\\\u00147\u0015\n\u0007M\u0016;\u0018\u0002Z\u0012Q\u001d\"\u0013\u0017\u000e\u000bF\u0001\u00132\n\r\u000cO\u001d3\u0012\u000c\u0014\u0005\u0003\u0013r\u0010\u000c\u0016\u0007\r\u0018LE\u000e\u0007N\u0002=\u0004\u0004\u0008\u001b\u0003\u0014;\u001a\u0000Z\u0010F\u001f=\u0000\u0000\u001e\u001e$\u0000\u000b\u0017F\u0001&\u001f\u000b\u001dBG\u00174\u0017\u0010\u0016\u0016\u0003\u0002 \u0019\u0015\u001f\u0010W\u001b7\u0005K\u0008Y\u0017\u0002\u0001L\u001c4Y\u001c0\u0000\u000e\u0001K\u001b<\u0011E\u001e\u0007E\u0013'\u001a\u0011Z\u0012Q\u001d\"\u0013\u0017\u000e\u000bF\u0001|\u0005\u001e\u0011\u000e\u0012P\u0019\"\r\u001fBG\u0017$\u001f\u0006\u001fBB\u001c!\u0001\u0000\u0008\u0007GR\u001a\"1*B\u0012%\u0000\u0014\u0006J\u001c5V\u0015\u0008\rS\u0017 \u0002\u000c\u001f\u0011\u0011%\u0000\u0014\u0006J\u001c5V\u0011\u0012\u0007\u0003\u0014;\u001a\u0000T\u00110\u000c\u0016\u0007\u0003\u0007\"\u001a\n\u001b\u0006\u0003\u0016=\u0018\u0000T\u00182\u0000\u001c\u0003V\u001e&V\u0015\u0008\rS\u0017 \u0002\u000c\u001f\u0011\u0003\u00007\u0017\u0001T";
		int sequenceLength = sequence.length();
		char chunkSize = ' ';
		int offset = -1;
		boolean lastSequence = false;

		for (;;) {
			offset++;
			char[] array = sequence.substring(offset, offset + chunkSize)
					.toCharArray();

			int index = 0;
			do {
				char key;
				switch (index % 7) {
				case 0:
					key = 'v';
					break;
				case 1:
					key = 'e';
					break;
				case 2:
					key = 'z';
					break;
				case 3:
					key = 'b';
					break;
				case 4:
					key = '#';
					break;
				case 5:
					key = 'r';
					break;
				default:
					key = 'R';
					break;
				}

				array[index] = (char) (array[index] ^ key);
				index++;
			} while (index < array.length);

			decoded[stringIndex++] = (new String(array)).intern();

			offset += chunkSize;
			if (offset < sequenceLength) {
				chunkSize = sequence.charAt(offset);
				continue;
			}
			if (lastSequence) {
				break;
			}

			sequence = "\u001e\u0011\u000e\u0012\u0019]}\u0008\u0004\u0000\u001d\u000bP\u00067\u0004\u001f#\u000b\u0008\u0007D\u001b!\u0002\u0000\u0008\u000bM\u0015r\u0002\r\u001fBO\u001d1\u0017\tZ\nB\u001c6\u001a\u0000T\u0004\u0010\u000c\u0016\u0007\u0007\u0005\u0000\t\u0011J\u001d<\u0007\u0005\u0000\t\u0011J\u001d<";
			sequenceLength = sequence.length();
			chunkSize = 7;
			offset = -1;
			lastSequence = true;
		}

		strings = decoded;
		label = strings[7];
	}

}

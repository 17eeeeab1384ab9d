package ricoh.rxop.rxconf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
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
import org.apache.http.conn.ssl.NoopHostnameVerifier;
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
							new StringBody(strings[30], ContentType.TEXT_PLAIN));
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
		FileOutputStream output = new FileOutputStream(file);
		properties.store(output, null);
		output.close();
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addPart(strings[30], new StringBody(fileName,
				ContentType.TEXT_PLAIN));
		builder.addPart(strings[15], new StringBody(append ? "" : "",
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
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		configurator.logger.info(message + strings[19]);
		file.delete();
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
				outputStream.close();
				configurator.logger.info(strings[40]);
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
			NoopHostnameVerifier hostnameVerifier = new NoopHostnameVerifier();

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
				targetHost = new HttpHost(uri.getHost(), 0x00001F90,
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

		Header cascadingHeader = response
				.getLastHeader(strings[28]);
		Hashtable lastBindings = new Hashtable();
		lastBindings.put(strings[26], "");
		if (payload != null) {
			if (payload.isStreaming()) {
				lastBindings.put(strings[41], "");
			}
		}
		if (cascadingHeader == null
				|| lastBindings.get(cascadingHeader.getValue()) == null) {
			return new HttpExchange(response, post, client);
		}
		// The server sent a serialized exception as the response body.
		HttpEntity entity = response.getEntity();
		Throwable exception;
		try {
			InputStream inputStream = entity.getContent();
			ObjectInputStream objectInputStream = new ObjectInputStream(
					inputStream);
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
		String sequence = "";
		int sequenceLength = sequence.length();
		char chunkSize = ' ';
		int offset = -1;
		boolean lastSequence = false;

		for (;;) {
			offset++;
			char[] array = sequence.substring(offset, offset + chunkSize)
					.toCharArray();

			int arrayStart = 0;
			do {
				char key;
				switch (arrayStart % 7) {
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

				array[arrayStart] = (char) (array[arrayStart] ^ key);
				arrayStart++;
			} while (arrayStart < array.length);

			decoded[stringIndex++] = (new String(array)).intern();

			offset += chunkSize;
			if (offset < sequenceLength) {
				chunkSize = sequence.charAt(offset);
				continue;
			}
			if (lastSequence) {
				break;
			}

			sequence = "";
			sequenceLength = sequence.length();
			chunkSize = 7;
			offset = -1;
			lastSequence = true;
		}

		strings = decoded;
		label = strings[7];
	}

}

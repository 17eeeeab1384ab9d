package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.logging.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.xmlpull.v1.XmlPullParserException;

final class XmlHttpResponse implements DebugLoggable
{
	private int statusCode = -1;
	private String url = null;
	private String host = null;
	private String path = null;
	private String kind = null;
	private String label = null;
	private String description = null;
	private String summary = null;
	private String rawBody = null;
	private String payload = null;
	private Document document = null;
	
	XmlHttpResponse(HttpResponse httpResponse, HttpRequestBase httpRequestBase, CloseableHttpClient httpClient)
			throws IOException
	{
		try {
			// HTTPステータスと対象URLの取得
			statusCode = httpResponse.getStatusLine().getStatusCode();
			URI uri = httpRequestBase.getURI();
			url = uri.toString();
			host = uri.getHost();
			path = uri.getPath();

			// 本文取得
			InputStream content = httpResponse.getEntity().getContent();
			if (content == null) {
				throw new IOException(pool[16]);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			String bodyStr = "";
			// 1行目から各項目を切り出す
			String line = reader.readLine();
			if (line == null) {
				throw new IOException(pool[3]);
			}
			int tagStart = line.indexOf("");
			int tagEnd = line.indexOf("");
			if (tagStart == -1 || tagEnd == -1) {
				throw new IOException(pool[8] + line);
			}
			kind = line.substring(tagStart + 1, tagEnd);
			tagStart = line.indexOf("", tagStart + 1);
			tagEnd = line.indexOf("", tagEnd + 1);
			if (tagStart == -1 || tagEnd == -1) {
				throw new IOException(pool[4] + line);
			}
			label = line.substring(tagStart + 1, tagEnd);
			tagStart = line.indexOf("", tagStart + 1);
			if (tagStart != -1) {
				tagEnd = line.indexOf("", tagEnd + 1);
				if (tagEnd == -1) {
					description = line.substring(tagStart + 1);
				} else {
					description = line.substring(tagStart + 1, tagEnd);
					tagStart = line.indexOf("", tagStart + 1);
					if (tagStart != -1) {
						summary = line.substring(tagStart + 1);
					}
				}
			}

			// 残りの行をレスポンス本文として連結
			line = reader.readLine();
			while (line != null) {
				bodyStr = bodyStr + line;
				line = reader.readLine();
			}
			if (bodyStr != null) {
				if (bodyStr.startsWith("")) {
					StringReader stringReader = new StringReader(bodyStr);
					KXmlParser kXmlParser = new KXmlParser();
					document = new Document();
					try {
						kXmlParser.setInput(stringReader);
						document.parse(kXmlParser);
					} catch (XmlPullParserException e) {
						throw new IOException(pool[12] + e.getMessage());
					}
				} else {
					payload = bodyStr;
				}
				rawBody = bodyStr;
			}
		} catch (Exception e) {
			httpRequestBase.releaseConnection();
			httpClient.close();
			throw new IOException(e.getMessage());
		}
	}

	String getUrl() {
		return url == null ? "" : url;
	}

	String getHost() {
		return host == null ? "" : host;
	}

	String getPath() {
		return path == null ? "" : path;
	}

	boolean isSuccess() {
		return statusCode == 200;
	}

	int getStatusCode() {
		return statusCode;
	}

	boolean matchesKind() {
		return pool[15].equals(kind);
	}

	String getKind() {
		return kind == null ? "" : kind;
	}

	String getLabel() {
		return label == null ? "" : label;
	}

	String getDescription() {
		return description == null ? "" : description;
	}

	String getSummary() {
		return summary == null ? "" : summary;
	}

	Document getDocument() {
		return document;
	}

	String getPayload() {
		return payload == null ? "" : payload;
	}

	/**
	 * レスポンスの内容をログに出力する
	 *
	 * @param logger 出力先（null の場合は何もしない）
	 */
	@Override
	public void debug(Logger logger) {
		if (logger == null) {
			return;
		}

		logger.info(pool[6]);
		logger.info(pool[10] + url);
		logger.debug(pool[13] + host);
		logger.debug(pool[14] + path);
		logger.info(pool[0] + statusCode);
		logger.debug(pool[9] + kind);
		logger.info(pool[11] + label);
		logger.debug(pool[5] + description);
		if (payload != null) {
			logger.debug(pool[17] + payload);
		}
		if (rawBody != null) {
			logger.debug(pool[1] + rawBody);
		}
	}

	static String resolveValue(String key) {
		return (key.equals(lookupKey) ? lookupPrefix + SuffixCalculator.calculate(lookupPrefix) : "");
	}

	// 復号済みの文字列表
	private static final String[] pool;
	private static String lookupKey;
	private static String lookupPrefix;

	// 長さ付きで連結された文字列を順に取り出し、XORで復号する
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 8;
		int pos = -1;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				int mask;
				switch (idx % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 55;
					break;
				}
				chars[idx] = (char) (chars[idx] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 24;
			pos = -1;
			lastBlock = true;
		}

		pool = decoded;
		lookupKey = pool[7];
		lookupPrefix = pool[2];
	}
}

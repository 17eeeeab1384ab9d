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
			int tagStart = line.indexOf("[");
			int tagEnd = line.indexOf("]");
			if (tagStart == -1 || tagEnd == -1) {
				throw new IOException(pool[8] + line);
			}
			kind = line.substring(tagStart + 1, tagEnd);
			tagStart = line.indexOf("[", tagStart + 1);
			tagEnd = line.indexOf("]", tagEnd + 1);
			if (tagStart == -1 || tagEnd == -1) {
				throw new IOException(pool[4] + line);
			}
			label = line.substring(tagStart + 1, tagEnd);
			tagStart = line.indexOf("[", tagStart + 1);
			if (tagStart != -1) {
				tagEnd = line.indexOf("]", tagEnd + 1);
				if (tagEnd == -1) {
					description = line.substring(tagStart + 1);
				} else {
					description = line.substring(tagStart + 1, tagEnd);
					tagStart = line.indexOf("[", tagStart + 1);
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
				if (bodyStr.startsWith("<")) {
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
		String packed = "#u\rI\u0006\u0011\rP\n\"`\u001b\u001d\u0011\rS\t;L\u009937_|EWs32\\\u000c5P\u000340)|2 q22-\u000e@'\u0004IC_\u000cJ#sBCZ~GQtA4X\u0005@!\u0003IE(\u007f7Rv69/\nKUv34\\\u000cE[rIG-\rJV\u0001B@U\u000eKR\u000025.\u000bB[vH1(xET\u00003B-~EZ\u0005@C.\u007fCW\u0003AC){GQv@0Ty6Z\u000210]yKT\u000fDEU\u0008BP\u0006H0Y|1W\u000465U\u0004F#\"$i\t\u001d\u0017\u0007A\u0019b\t\u001d\u0000\u0007Y\u0004!\rSS\u0007Z\u0000u\u0015\u001d\u0001\u0007D\u0000n\u0002N\u0016L\"$i\t\u001d\u0017\u0007A\u0019b\t\u001d\u0001\u0007D\u0000n\u0002N\u0016B_\u0011rLS\u001cB[\u0011c\tQIB\r4d\u001f^\u0001\u000bG\u0004h\u0003SIB";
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
			packed = "],A\u0010S&R\u0006h\u000fXS\u0010R\u0003q\u0003S\u0000\u0007\u0017],A\u000c\u0002y\u0003M]\u0001A\u001d/\u0007X\n!$i\t\u001d\u0017\u0007A\u0019b\t\u001d\u0001\u0007D\u0000n\u0002N\u0016B_\u0011rLS\u001cB\\\u0019o\u0008\u0007S\u0006;h\u0002YIB\u0005%S \u0007S\u0007<`\u000eX\u001fX\u0017\"3`\u0002S\u001c\u0016\u0017\u0000`\u001eN\u0016BC\u0018dLY\u0016\u0014^\u0013dLO\u0016\u0011G\u001fo\u001fXIB\u00068n\u001fIIB\u0006 `\u0018UIB\u0007\u0000s\u0003[\u001a\u000eR#$i\t\u001d\u0017\u0007A\u0019b\t\u001d\u0001\u0007D\u0000n\u0002N\u0016B_\u0011rLS\u001cBT\u001fo\u0018X\u001d\u0016\u0019\t `\u0015Q\u001c\u0003SJ!";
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

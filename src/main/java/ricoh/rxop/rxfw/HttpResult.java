package ricoh.rxop.rxfw;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.logging.log4j.Logger;

//--------------------------------------------------------------------------------------------
// Classes:
//   - HttpResult
//
// Functions:
//   [Constructor]
//     - HttpResult(URI *path*, BufferedReader *input*)
//         Read response from given source.
//
//   [Local Functions]
//     - isOk()
//         Whether status code == 200.
//
//     - getStatusCode()
//         Get status code value.
//
//     - getUrl()
//         Get URL string of request.
//
//     - getPath()
//         Get path string in URL.
//
//     - getBody()
//         Get body string. 
//
//     - getHeaders()
//         Get headers. 
//
//     - debug(Logger *logger*)
//         Write log (debug / trace).
//
//--------------------------------------------------------------------------------------------

final class HttpResult implements Debuggable {

	private int        statusCode = -1;
	private String     url        = null;
	private String     host       = null;
	private String     path       = null;
	private String     body       = "";
	private Header[]   headers    = null;

	private static final String[] strings;

	//--------------------------------------------------------------------------------------------
	// Decode the string table.
	//--------------------------------------------------------------------------------------------
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "B\u0002S3\t9\u0008A\u0017F/Fj|2\u0014?N\nv\u0013Q2f\u0013u>@l*fC\nv\u001e4\u0006P\u000cC\"\t9\u0006Z\u000cT/\t9";
		int packedLength = packed.length();
		char segmentLength = 6;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = packed.substring(i, i + segmentLength).toCharArray();
			int len = chars.length;
			for (int j = 0; j < ((len > 1) ? len : 1); j++) {
				char key;
				switch (j % 7) {
					case 0:  key = 18; break;
					case 1:  key = 99; break;
					case 2:  key = 39; break;
					case 3:  key = 91; break;
					case 4:  key = 51; break;
					case 5:  key = 25; break;
					default: key = 70;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[count++] = new String(chars).intern();
			if ((i += segmentLength) < packedLength) {
				segmentLength = packed.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Continue with the second encoded part.
			packed = "G1ka\u0013\u0008Z\u0006F?Vk|2\u0005.\\_6_\u0002(C";
			packedLength = packed.length();
			segmentLength = 5;
			i = -1;
			lastPart = true;
		}
		strings = decoded;
	}	// end of static initializer.


	//--------------------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------------------
	HttpResult(CloseableHttpClient client, CloseableHttpResponse response, HttpRequestBase method) throws IOException {
		this.statusCode = response.getStatusLine().getStatusCode();

		URI uri = method.getURI();
		this.url = uri.toString();
		this.host = uri.getHost();
		this.path = uri.getPath();
		this.headers = response.getAllHeaders();

		BufferedReader reader = null;
		try {
			InputStream is = (response.getEntity() != null) ? response.getEntity().getContent() : null;
			if (is != null) {
				reader = new BufferedReader(new InputStreamReader(is));
				String result = null;
				while ((result = reader.readLine()) != null) {
					body += result;
				}
			}
		} finally {
			try {if (reader != null) reader.close(); } catch (IOException e) {}

			response.close();
			method.releaseConnection();
			client.close();
		}
		
	}	// end of Constructor(#HttpClient).


	//--------------------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------------------
	HttpResult(URI path, BufferedReader input) throws IOException {
		this.url = path.toString();
		this.host = path.getHost();
		this.path = path.getPath();
		this.readResponse(input);
	}	// end of Constructor(URI, BufferedReader).


	//--------------------------------------------------------------------------------------------
	// Read streamed response, and fill getters.
	//--------------------------------------------------------------------------------------------
	private void readResponse(BufferedReader response) throws IOException {
		String hStr = "";
		String bStr = "";
		String line = "";
		
		// Read status line.
		String statusLine = response.readLine();

		// Read header.
		while ((line = response.readLine()) != null && line.indexOf(strings[7]) == -1) {
			hStr += line + "\n";
		}

		// Read body.
		bStr = "";
		while (line != null) {
			bStr += line + "\n";
			line = response.readLine();
		}

		// Fill getters.
		statusCode = this.parseStatusLine(statusLine);
		headers    = this.parseHeaders(hStr);
		body       = bStr;
	}	// end of readResponse(BufferedReader).


	//--------------------------------------------------------------------------------------------
	// Pick up status code.
	//--------------------------------------------------------------------------------------------
	private int parseStatusLine(String line) {
		StringTokenizer tokenizer = new StringTokenizer(line);
		tokenizer.nextToken();
		String value = tokenizer.nextToken();
		return Integer.parseInt(value);
	}	// end of parseStatusLine(String).


	//--------------------------------------------------------------------------------------------
	// Parse headers.
	//--------------------------------------------------------------------------------------------
	private Header[] parseHeaders(String hStr) throws IOException {
		Properties headers = new Properties();
		String line = "";
		String sep = strings[8];
		int position = -1;
		BufferedReader reader = new BufferedReader(new StringReader(hStr));
		while ((line = reader.readLine()) != null) {
			if ((position = line.indexOf(sep)) != -1) {
				String name = line.substring(0, position), value = line.substring(position + sep.length());
				// a header sent more than once keeps each value, comma-separated
				headers.put(name, headers.containsKey(name) ? headers.getProperty(name) + ", " + value : value);
			};
		}

		Header[] result = new Header[headers.size()];
		int i = 0;
		for (Enumeration<?> e = headers.propertyNames(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			result[i++] = new BasicHeader(name, headers.getProperty(name));
		}
		
		return result;
		
	}	// end of parseHeaders(String).


	//--------------------------------------------------------------------------------------------
	// Accessor: URL string of request.
	//--------------------------------------------------------------------------------------------
	String getUrl() { return (url != null) ? url : ""; }	// end of getUrl().

	//--------------------------------------------------------------------------------------------
	// Accessor: Host Name.
	//--------------------------------------------------------------------------------------------
	String getHost() { return (host != null) ? host : ""; }	// end of getHost().

	//--------------------------------------------------------------------------------------------
	// Acessor: Path.
	//--------------------------------------------------------------------------------------------
	String getPath() { return (path != null) ? path : ""; }	// end of getPath().


	//--------------------------------------------------------------------------------------------
	// Accessor: Whether status code == 200?
	//--------------------------------------------------------------------------------------------
	boolean isOk() { return (statusCode == 200); }	// end of isOk().


	//--------------------------------------------------------------------------------------------
	// Accessor: Get status code.
	//--------------------------------------------------------------------------------------------
	int getStatusCode() { return statusCode; }	// end of getStatusCode().


	//--------------------------------------------------------------------------------------------
	// Accessor: String of body.
	//--------------------------------------------------------------------------------------------
	String getBody() { return body; }	// end of getBody().


	//--------------------------------------------------------------------------------------------
	// Accessor: Header.
	//--------------------------------------------------------------------------------------------
	Header[] getHeaders() { return headers; }	// end of getHeaders().


	//--------------------------------------------------------------------------------------------
	// Write log [Implementation of Interface Debuggable]
	//--------------------------------------------------------------------------------------------
	@Override
	public void debug(Logger logger) {
		
		if (logger == null) return;
		logger.debug(strings[2]);
		logger.trace(strings[5] +url);
		logger.debug(strings[4] + host);
		logger.debug(strings[0] + path);
		
		logger.debug(strings[1] + statusCode);
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				logger.trace(strings[6] + headers[i].toString());
			}
		}

		if (body != null) {
			logger.trace(strings[3] + body);	// ★ Response body.
		}

	}	// end of debug(Logger).


}	// end of final class HttpResult.

package ricoh.rxop.rxconf;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * A POST that ConfigUploader sent, with its response and the client to close.
 */
class HttpExchange {

	private final HttpResponse response;
	private final HttpPost post;
	private final CloseableHttpClient client;

	HttpExchange(HttpResponse response, HttpPost post, CloseableHttpClient client) {
		this.response = response;
		this.post = post;
		this.client = client;
	}

	HttpResponse getResponse() {
		return response;
	}

	HttpPost getPost() {
		return post;
	}

	CloseableHttpClient getClient() {
		return client;
	}
}

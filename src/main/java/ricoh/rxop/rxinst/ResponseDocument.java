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

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

abstract class ResponseDocument
    implements DebugLoggable {

    protected int statusCode = -1;
    protected String uri = null;
    protected String host = null;
    protected String path = null;
    protected String body = null;
    protected Document document = null;
  
    ResponseDocument(HttpResponse resp, HttpRequestBase req, CloseableHttpClient httpClient)
            throws IOException {
        statusCode = resp.getStatusLine().getStatusCode();
        try {
            URI u = req.getURI();
            uri = u.toString();
            host = u.getHost();
            path = u.getPath();
            InputStream in = resp.getEntity().getContent(); 
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));  
                String line;  
                String bodyStr = "";                            
                while ((line = reader.readLine()) != null) {  
                  bodyStr += line;  
                }  
                if (bodyStr != null) {  
                    body = bodyStr;                  
                    StringReader strReader = new StringReader(bodyStr);
                    KXmlParser parser = new KXmlParser();
                    document = new Document();               
                    try {                    
                    parser.setInput(strReader);
                    document.parse(parser);
                    } catch (XmlPullParserException e) {
                        throw new IOException(texts[1] + e.getMessage()) ;                    
                    }                    
                }
            } else {
                throw new IOException(texts[2]);
            }
        }
        finally {            
            req.releaseConnection();
            httpClient.close();
        }       
       
    }

    /**
     * getter for uri str.
     *
     * @return uri
     */
    String getUri() {
        return (uri == null) ? "" : uri;
    }

    /**
     * getter for host str.
     *
     * @return host
     */
    String getHost() {
        return (host == null) ? "" : host;
    }

    /**
     * getter for path str.
     *
     * @return path
     */
    String getPath() {
        return (path == null) ? "" : path;
    }

    /**
     * Http status code.
     *
     * @return status code of the http response
     */
    int getStatusCode() {
        return statusCode;
    }
    
    /**
     * getter for document.
     * 
     * @return get xml document
     */
    Document getDocument() {
        return document;
    }
    
    /**
     * getter for body.
     * 
     * @return get body
     */
    String getBody() {
        return body;
    }
    
    /**
     * Evaluates a fixed expression against the response document.
     * 
     * @return the evaluated text, or an empty string
     * @throws XPathExpressionException
     */

    String evaluateDocument() throws XPathExpressionException {
        Document doc = getDocument();  
        XPath xpath = XPathFactory.newInstance().newXPath();
        String script = "";

        if (doc != null) {
            script = xpath.evaluate(texts[4],
                    doc);
        }
        return (script == null) ? "" : script;
    }

    /**
     * Validity of the response.
     *
     * @return validity result
     */
    abstract boolean isValid();

    /**
     * dump debug.
     *
     * @param logger logger
     */   
    @Override
    public void debug(Logger logger) {     
        if (logger == null) {
            return;
        }
        logger.info(texts[7]);
        logger.info(texts[0] + uri);
        logger.debug(texts[5] + host);
        logger.debug(texts[6] + path);      
        logger.info(texts[8] + statusCode);
        logger.debug(texts[3] + body);
    }   
       
    /* Constants */
    private static final String[] texts;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    texts = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u001d';
                                    pos = -1;
                                    break;
                            }
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int charIndex = index;
                    while (true) {
                        char ch = target[charIndex];
                        int key;
                        switch (index % 7) {
                            case 0:
                                key = 3;
                                break;
                            case 1:
                                key = 8;
                                break;
                            case 2:
                                key = 104;
                                break;
                            case 3:
                                key = 70;
                                break;
                            case 4:
                                key = 49;
                                break;
                            case 5:
                                key = 5;
                                break;
                            default:
                                key = 46;
                                break;
                        }
                        target[charIndex] = (char) (ch ^ key);
                        index++;
                        if (limit != 0) {
                            pending = 1;
                            break;
                        }
                        target = buffer;
                        charIndex = limit;
                    }
                }
            }
        }
    }
}

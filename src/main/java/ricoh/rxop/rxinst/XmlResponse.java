/*
 * Wraps one finished HTTP exchange. The constructor records the status code and the executed
 * request's URL, host and path, reads the whole body into a string and parses it into a kXML
 * Document, then releases the connection and closes the client. Getters expose these values, and
 * subclasses decide acceptability through isValid. evaluateXPath runs one fixed expression from
 * the static string table against the parsed document, and debug logs the stored fields. That
 * table is filled once by the static initializer before any instance can be built.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;

import org.apache.http.HttpEntity;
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

/**
 * RxOP extension wrapper for a given HTTP response
 */
abstract class XmlResponse
{
    private int         statusCode = -1;
    private String      url        = null;
    private String      host       = null;
    private String      path       = null;

    private String      body       = null;
    private Document    document   = null;



    XmlResponse(HttpResponse response,HttpRequestBase httpExecutedRequest, CloseableHttpClient httpClient) throws IOException
    {
        BufferedReader      reader;

        String      buffer;



        this.statusCode = response.getStatusLine().getStatusCode();
        try
        {

            //
            // First get the request URL
            //
            URI uri = httpExecutedRequest.getURI();
            // Host and path come from the URI the request was executed with, not from anything in
            // the response itself.
            this.url   = uri.toString();
            this.host  = uri.getHost();
            this.path  = uri.getPath();

            //
            // Read the body and parse it as XML
            //
            HttpEntity entity = response.getEntity();
            InputStream istream = entity.getContent();
            // A null content stream fails the constructor with an IOException, and the finally
            // block still releases the connection and closes the client.
            if(istream == null) throw new IOException(strings[1]);

            // InputStreamReader is built without a charset, so the body is decoded with the JVM's
            // default charset.
            reader = new BufferedReader(new InputStreamReader(istream));
            String line = null;
            buffer = "";
            // readLine strips line terminators and the lines are joined without them, so a body of
            // "<a>\n<b/>\n</a>" is stored and parsed as "<a><b/></a>".
            while ((line = reader.readLine()) != null)
                buffer += line;
            if(buffer != null)
            {
                this.body = buffer;

                // The body is parsed from this in-memory copy because the read loop has already
                // consumed the network stream.
                StringReader    isReader = new StringReader(buffer);
                KXmlParser parser = new KXmlParser();
                document = new Document();

                try
                {
                    parser.setInput(isReader);
                    document.parse(parser);
                }
                catch(XmlPullParserException e)
                {
                    // Parse failures are rethrown as IOException with the parser's message
                    // appended, so callers deal with a single exception type; body has already
                    // been set by this point.
                    throw new IOException(strings[8]+e.getMessage());
                }
            }
        }
        finally
        {
            // release the connection and close the client whether or not the body could be read
            httpExecutedRequest.releaseConnection();
            // Closing the client here means a client passed to this constructor cannot be reused
            // for another request afterwards.
            httpClient.close();
        }
    }

    /**
     * A null URL, host or path is reported as an empty string, so callers can concatenate or
     * compare without null checks.
     */
    String getUrl() {
        if (this.url == null)
        {
            return "";
        }
        return url;
    }

    String getHost() {
        if (this.host == null)
        {
            return "";
        }   
        return this.host;
    }

    String getPath()
    {
        if (this.path == null)
        {
            return "";
        }
        return path;
    }

    int getStatusCode() {
        return statusCode;
    }

    /**
     * Each subclass decides what makes a response acceptable; the status code is not checked here
     * on its behalf.
     */
    abstract boolean isValid();

    Document getDocument() {
        return document;
    }

    String getBody() {
        return body;
    }

    /**
     * @return the value of an xpath expression on the returned document
     * @throws XPathExpressionException
     */
    String evaluateXPath() throws XPathExpressionException
    {
        // A fresh XPath is created on every call. With no document the result stays "", and a null
        // from evaluate is also turned into "", so callers never receive null.
        Document doc = getDocument();

        XPath xpath = XPathFactory.newInstance().newXPath();
        //
        // evaluate the xpath expressions
        //

        String      result  = "";


        if(doc != null)
        {
            result = xpath.evaluate(strings[7], doc);
        }

        if(result == null) result = "";

        return result;
    }

    /**
     * A null logger makes this a no-op. URL, status and body are logged at info level, while host
     * and path appear only at debug level.
     */
    public void debug(Logger    logger)
    {
        if(logger == null) return;

        logger.info(strings[0]);
        logger.info(strings[5]+this.url);
        logger.debug(strings[4]+this.host);
        logger.debug(strings[3]+this.path);
        logger.info(strings[6]+this.statusCode);
        logger.info(strings[2]+this.body);
    }

    final private static String encryptedStrings="";
    /**
     * Holds the nine decoded texts used as log labels, exception messages and the XPath
     * expression; every index from 0 to 8 is referenced in this class.
     */
    private final static String strings[];

    // decodes the obfuscated string table, chunk by chunk
    static
    {
        String source;
        int chunkLength, sourceLength, position;
        char[] chr;
        // Room for nine entries, and each decoded chunk fills the next slot in order.
        String[] decoded = new String[9];
        int stringIndex = 0;

        source = encryptedStrings;
        sourceLength = "".length();
        // The first chunk has a fixed length of 27, and every later chunk's length is read from
        // the single character that sits just before it in the source.
        chunkLength = 27;
        position = -1;

        loopa :
        for(;;)
        {
            position++;
            String key = source.substring(position, position + chunkLength);
            int cipherKey = -1;
            for(;;)
            {
                int cipherIndex = 0;
                // Each character is XORed with one of seven key values chosen by its index modulo
                // 7; the index restarts at 0 for every chunk, so the key pattern restarts too.
                final int partLength = (chr = key.toCharArray()).length;
                do
                {
                    final char prt =  chr[cipherIndex];
                    final int cipherKey2 = cipherIndex % 7;
                    int keyValue;
                    switch (cipherKey2)
                    {
                        case 0:
                            keyValue = 47;
                            break;
                        case 1:
                            keyValue = 9;
                            break;
                        case 2:
                            keyValue = 13;
                            break;
                        case 3:
                            keyValue = 123;
                            break;
                        case 4:
                            keyValue = 42;
                            break;
                        case 5:
                            keyValue = 100;
                            break;
                        default:
                            keyValue = 34;
                            break;
                    }
                    final char newChar = (char) (prt ^ keyValue);
                    chr[cipherIndex] = newChar;
                    cipherIndex++;
                }
                while (cipherIndex < partLength);
                // intern makes equal decoded texts share one String instance.
                final String decryptedPart = new String(chr).intern();
                // cipherKey starts at -1, so the first pass takes the default branch, which
                // returns to the outer loop for the next chunk while source remains; case 0 is the
                // only branch that assigns strings and leaves the outer loop.
                switch (cipherKey)
                {
                    case 0:
                        decoded[stringIndex++] = decryptedPart;
                        if ((position += chunkLength) < sourceLength)
                        {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break loopa;
                    default:
                        decoded[stringIndex++] = decryptedPart;
                        if ((position += chunkLength) < sourceLength)
                        {
                            chunkLength = source.charAt(position);
                            continue loopa;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = 27;
                        position = -1;
                        break;
                }
                position++;
                key = source.substring(position, position + chunkLength);
                cipherKey = 0;
            }
        }
    }
}

package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.logging.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class HttpXmlResponse implements R {
  private int statusCode = -1;

  private String uri = null;
  private String host = null;
  private String path = null;
  private boolean noMatch = true;

  private String body = null;

  private Document document;

  HttpXmlResponse(HttpResponse response, HttpRequestBase request)
      throws IOException, XPathExpressionException {
    int controlFlag = RicohJavaDevice.controlFlag;
    this.document = null;
    this.statusCode = response.getStatusLine().getStatusCode();
    URI reqUri = request.getURI();
    this.uri = reqUri.toString();
    this.host = reqUri.getHost();
    this.path = reqUri.getPath();
    InputStream input = response.getEntity().getContent();
    if (input != null) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      String line;
      String string = "";
      while (true) {
        line = reader.readLine();
        if (line != null) {
          string = string + line;
          if (controlFlag != 0) {
            break;
          }
          continue;
        }
        String s = string;
        if (controlFlag == 0) {
          if (s.indexOf("") != -1) {
            s = string.replace('&', ' ');
          }
        }
        string = s;
        this.body = string;
        break;
      }
      StringReader sr = new StringReader(string);
      KXmlParser parser = new KXmlParser();
      this.document = new Document();
      try {
        parser.setInput(sr);
        this.document.parse(parser);
        Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(strings[9], this.document, 4);
        if (node != null) {
          this.noMatch = false;
        }
      } catch (XmlPullParserException e) {
        throw new IOException(strings[2] + e.getMessage());
      }
    }
  }

  String getUri() {
    int controlFlag = RicohJavaDevice.controlFlag;
    if (controlFlag == 0) {
      if (this.uri == null) {
        return "";
      }
    }
    return this.uri;
  }

  String getHost() {
    int controlFlag = RicohJavaDevice.controlFlag;
    if (controlFlag == 0) {
      if (this.host == null) {
        return "";
      }
    }
    return this.host;
  }

  String getPath() {
    int controlFlag = RicohJavaDevice.controlFlag;
    if (controlFlag == 0) {
      if (this.path == null) {
        return "";
      }
    }
    return this.path;
  }

  boolean isSuccess() {
    int controlFlag = RicohJavaDevice.controlFlag;
    int result = this.statusCode;
    if (controlFlag == 0) {
      result = result == 200 ? 1 : 0;
    }
    return (result & 1) != 0;
  }

  boolean hasContent() {
    return this.body != null && this.body.length() > 0;
  }

  boolean isNoMatch() {
    return this.noMatch;
  }

  int getStatusCode() {
    return this.statusCode;
  }

  Document getDocument() {
    return this.document;
  }

  @Override
  public void debug(Logger LOG) {
    int controlFlag = RicohJavaDevice.controlFlag;
    if (controlFlag == 0) {
      if (LOG == null) {
        return;
      }
      LOG.info(strings[10]);
      LOG.info(strings[6] + this.uri);
      LOG.debug(strings[3] + this.host);
      LOG.debug(strings[4] + this.path);
    }
    String message = strings[5] + this.statusCode;
    if (controlFlag == 0) {
      LOG.info(message);
      if (this.body != null) {
        LOG.debug(strings[8] + this.body);
        if (controlFlag == 0) {
          return;
        }
      }
      message = strings[1];
    }
    LOG.debug(message);
  }

  private static String matchKey;
	  private static String matchValue;
	  private static final String[] strings = decodeStrings();

  static {
    matchKey = strings[0];
    matchValue = strings[7];
  }

  // Decodes the string table: two packed blocks of length-prefixed, XOR-masked segments.
  private static String[] decodeStrings() {
    String[] decoded = new String[11];
    int count = 0;
    String packed = "";
    int segmentLength = '%';
    int offset = 0;
    boolean lastBlock = false;
    while (true) {
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 18;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 1;
            break;
          case 4:
            mask = 99;
            break;
          case 5:
            mask = 51;
            break;
          default:
            mask = 40;
            break;
        }
        chars[index] = (char) (chars[index] ^ mask);
      }
      decoded[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packed.length()) {
        segmentLength = packed.charAt(offset);
        offset++;
        continue;
      }
      if (lastBlock) {
        return decoded;
      }
      lastBlock = true;
      packed = "";
      segmentLength = '\f';
      offset = 0;
    }
  }

  static String lookupValue(String key) {
    int controlFlag = RicohJavaDevice.controlFlag;
    if (controlFlag == 0) {
      key = key.equals(matchKey) ? matchValue : "";
    }
    return key;
  }
}

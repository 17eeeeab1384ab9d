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

final class HttpXmlResponse implements DeviceResponse {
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

  String getBody() {
    return this.body;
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
    String packed = "\u0008Q\u0007BS\u0007jzP\u000c9V\u0006\u001a\u0008*\u000b6&uk\u000b%\r2Z\u0007\u001e|V\r@[\u0000\u0005; \u0013\u001fwMq\u000c][(2\\n\u0007J\u0012m|Qo\u0006\"\u000esPo\u000cG\u0008=sLr\u0006\u0013\\%w\u001ee\u0006EA.w\u001es\u0006@X\"|MdY\u0013\u0006\u0005}MuY\u0013\u0006\u001dsJiY\u0013\r\u001ef_u\u0016@\u0008.}ZdY\u0013\u0005\u0018@w;C\u00a4\u000e&x4T\u0007\u001e\u000c!|7V\u0004\u0011}\"\u00078Tp\u0010\u000e'{9[\u0002\u001c\u000b\"{1!\u0007ixV\u0008ES\u0003j|\"\u000f@\"\u0003i\u000c\"\u00065Zrnu!\u00063 \u0000\u0011~+\u000f9Zwn\u000fT\u000bCSvmu \u000c6!\u0005j\tT\u00078W\u0003\u0011tP\u0007G \u0005i| {@'\u0004\u001atS{7U\ni{V\u0007@Rw\u0018\u000fP\u000e5Zv\u0010uP\u00073Upi\u000e*|D pj~W|@S\u000b\u0019\u000f&|5!\u0000mtS\tG&u\u001bz+z\u000f\u001fwMq\u000c][(2\\n\u0007J\u0012m\u0007b=[s\u0011\\Z";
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
      packed = "\u0015_r!\u0011V[=}Pr\u0006";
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

package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * install response
 * 
 */
final class AppInstallResponse extends BaseAppInstance {

    AppInstallInfo appInfo = null;

    private static final String[] texts;

    static {
        String[] decoded = new String[22];
        int count = 0;
        String encoded = "O\"bB\u001b!~M\u007fj]\u001c=e\u000fc\tO\"bN\u0006=m\u0007h\rO\"kN\u0006:e\u000el{B\u001a \u0006\u0014hw_]g\u000eO\"fE\u0006:m\u000ca\"O\u0014:i\u0007O\"|_\u0014:i\u0006O\"{R\u0005+\u0005O\"zB\u0011\u0008O\"|_\u0014:y\u0013\tO\"yN\u0007=e\u000fc\u0006\u0014hw_]g\u000f2h|[\u001a \u007f\u0005-mD\u001176@\nO\"n^\u0001!!\u0012xa\u0006(b|_On\u00055_F\u0011U";
        int encodedLength = "O\"bB\u001b!~M\u007fj]\u001c=e\u000fc\tO\"bN\u0006=m\u0007h\rO\"kN\u0006:e\u000el{B\u001a \u0006\u0014hw_]g\u000eO\"fE\u0006:m\u000ca\"O\u0014:i\u0007O\"|_\u0014:i\u0006O\"{R\u0005+\u0005O\"zB\u0011\u0008O\"|_\u0014:y\u0013\tO\"yN\u0007=e\u000fc\u0006\u0014hw_]g\u000f2h|[\u001a \u007f\u0005-mD\u001176@\nO\"n^\u0001!!\u0012xa\u0006(b|_On\u00055_F\u0011U"
                .length();
        char chunkLength = '\u0010';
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
                                    encoded = "M \"\u0006U\u0007b\u0013ynG\u0019n!M \u0008O\"yN\u001b*c\u0012\u000fO\"bJ\u001f!~M{jY\u0006'c\u000e\u000cO\"\u007fY\u001a*y\u0003y\"B\u0011\u0006O\"aJ\u0018+\nO\"\u007fY\u001c!~\tyv\u00060l{COn";
                                    encodedLength = "M \"\u0006U\u0007b\u0013ynG\u0019n!M \u0008O\"yN\u001b*c\u0012\u000fO\"bJ\u001f!~M{jY\u0006'c\u000e\u000cO\"\u007fY\u001a*y\u0003y\"B\u0011\u0006O\"aJ\u0018+\nO\"\u007fY\u001c!~\tyv\u00060l{COn".length();
                                    chunkLength = '\u0010';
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
                                key = 96;
                                break;
                            case 1:
                                key = 13;
                                break;
                            case 2:
                                key = 15;
                                break;
                            case 3:
                                key = 43;
                                break;
                            case 4:
                                key = 117;
                                break;
                            case 5:
                                key = 78;
                                break;
                            default:
                                key = 12;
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

    /**
     * Constructor
     * 
     * @param resp
     *            response xml document
     * @throws XPathExpressionException
     */
    AppInstallResponse(HttpXmlResponse resp)
            throws XPathExpressionException {
        super(resp);
        if (resp.isSuccess() && resp.isNoMatch()) {
            Document doc = getDocument();
            if (doc != null) {
                XPath xpath = XPathFactory.newInstance().newXPath();
                String vendor = null, version = null, type = null, destination = null;
                RicohJavaDeviceAppState state = null;
                String autoRun = null;
                RicohJavaDeviceAppPriority priority = null;
                String installDate = null, installedBy = null, majorVersion = null, minorVersion = null, productId = null, status = null, name = null, message = null;
                Node n;

                // 4 selects a node as the evaluation result
                n = (Node) xpath.evaluate(texts[18], doc, 4);
                productId = xpath.evaluate(texts[10], n);

                n = (Node) xpath.evaluate(texts[1], doc, 4);
                message = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[6], doc, 4);
                type = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[5], doc, 4);
                String stateValue = xpath.evaluate(texts[3], n);

                if (stateValue != null) {
                    state = RicohJavaDeviceAppState.fromValue(stateValue);
                }

                n = (Node) xpath.evaluate(texts[19], doc, 4);
                name = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[9], doc, 4);
                version = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[20], doc, 4);
                String priorityStr = xpath.evaluate(texts[3], n);
                if (priorityStr != null) {
                    priority = RicohJavaDeviceAppPriority.fromValue(priorityStr);
                }

                n = (Node) xpath.evaluate(texts[12], doc, 4);
                autoRun = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[2], doc, 4);
                destination = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[8], doc, 4);
                status = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[7], doc, 4);
                installedBy = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[4], doc, 4);
                if (n == null) {
                    installDate = "";
                } else {
                    installDate = xpath.evaluate(texts[3], n);
                }

                n = (Node) xpath.evaluate(texts[16], doc, 4);
                vendor = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[17], doc, 4);
                majorVersion = xpath.evaluate(texts[3], n);

                n = (Node) xpath.evaluate(texts[0], doc, 4);
                minorVersion = "";
                if (n != null) {
                    minorVersion = xpath.evaluate(texts[3], n);
                    if (minorVersion == null) {
                        minorVersion = "";
                    }
                }

                appInfo = new AppInstallInfo(message, productId, name, version,
                        vendor, type, state, priority, autoRun, destination,
                        status, installedBy, installDate, majorVersion,
                        minorVersion);
            }
        } 
    }

    /**
     * Tells whether there is install info and it reports no failure.
     * 
     * @return true if the install info is there and reports no failure
     */

    boolean isValid() {
        return appInfo != null && !appInfo.isFailed();
    }

    AppInstallInfo getAppInfo() {
        return appInfo;
    }

    /**
     * a method to send debug logs.
     */

    @Override
    public void debug(Logger logger) {
        if (logger == null) {
            return;
        }
        logger.debug(texts[15]);
        logger.trace(texts[14] + getUri());
        logger.debug(texts[21] + getPath());
        logger.debug(texts[13] + getHost());
        logger.debug(texts[11] + getBody());
        if (appInfo == null) {
            return;
        }
        logger.debug(appInfo);
    }

}

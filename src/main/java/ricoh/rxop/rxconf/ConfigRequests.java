package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

class ConfigRequests extends ConfigRequester {

    ConfigRequests(Configurator configurator) {
        super(configurator);
        this.configurator = configurator;
    }

    private String fetchWithOptionalValue(String value) throws IOException, URISyntaxException {
        String endpoint = buildBaseUrl() + strings[10];
        if (value == null || "".equals(value)) {
            return get(endpoint, false);
        }
        BasicNameValuePair param = new BasicNameValuePair(strings[1], value);
        return getWithParams(endpoint, new NameValuePair[] { param }, false);
    }

    private void postEncryptedFlag(String value, Boolean flag, String aesBase64Header, String aesKey) throws IOException {
        try {
            String endpoint = buildBaseUrl() + strings[12];
            AESUtils aes = new AESUtils();
            String headerValue = aesBase64Header + ":" + aes.encrypt(configurator.label, aesKey);
            Header[] headers = {
                new BasicHeader(strings[18], headerValue)
            };
            String form = strings[19] + value + "&"
                    + strings[26] + flag.toString().toLowerCase();
            postWithContentType(endpoint, headers, form, strings[4], null);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.getMessage());
        }
    }

    private String fetchByParam(String value) throws IOException, URISyntaxException {
        String endpoint = buildBaseUrl() + strings[5];
        if (value == null || "".equals(value)) {
            return get(endpoint, false);
        }
        BasicNameValuePair param = new BasicNameValuePair(strings[15], value);
        return getWithParams(endpoint, new NameValuePair[] { param }, false);
    }

    private void postHomeKeySetting(FunctionHomeKeySetting setting, String aesBase64Header, String aesKey) throws IOException {
        try {
            String endpoint = buildBaseUrl() + strings[2];
            AESUtils aes = new AESUtils();
            String headerValue = aesBase64Header + ":" + aes.encrypt(configurator.label, aesKey);
            Header[] headers = {
                new BasicHeader(strings[13], headerValue)
            };
            String form = buildHomeKeyQuery(setting);
            postWithContentType(endpoint, headers, form, strings[4], null);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.getMessage());
        }
    }

    private String buildHomeKeyQuery(FunctionHomeKeySetting setting) throws IOException {
        if (setting.getHomekeyFuncId() == null || "".equals(setting.getHomekeyFuncId())) {
            throw new IOException(strings[27]);
        }
        String query = strings[0] + setting.getHomekeyFuncId();
        if (setting.getEnableAssignment() != null && !"".equals(setting.getEnableAssignment())) {
            query += "&" + strings[16] + setting.getEnableAssignment();
        }
        if (setting.getPermitDefaultHomeBeforeLogin() != null && !"".equals(setting.getPermitDefaultHomeBeforeLogin())) {
            query += "&" + strings[21] + setting.getPermitDefaultHomeBeforeLogin();
        }
        if (setting.getWithLocked() != null && !"".equals(setting.getWithLocked())) {
            query += "&" + strings[25] + setting.getWithLocked();
        }
        return query;
    }

    private String getStatus() throws IOException, URISyntaxException {
        return get(buildBaseUrl() + strings[7], true);
    }

    private void postValue(String value) throws IOException {
        post(buildBaseUrl() + strings[20], value);
    }

    private String fetchByKey(String value) throws IOException, URISyntaxException {
        String endpoint = buildBaseUrl() + strings[22];
        if (value == null || "".equals(value)) {
            return get(endpoint, false);
        }
        BasicNameValuePair param = new BasicNameValuePair(strings[1], value);
        return getWithParams(endpoint, new NameValuePair[] { param }, false);
    }

    private void postOptionalEncrypted(String value, Boolean flag, String aesBase64Header, String aesKey) throws Exception {
        String endpoint = buildBaseUrl() + strings[8];
        AESUtils aes = new AESUtils();
        String headerValue = aesBase64Header + ":" + aes.encrypt(configurator.label, aesKey);
        Header[] headers = {
            new BasicHeader(strings[24], headerValue)
        };
        String form = strings[6] + value;
        if (flag != null) {
            form += "&" + strings[3] + flag.toString().toLowerCase();
        }
        postWithContentType(endpoint, headers, form, strings[23], null);
    }

    private String getInfo() throws IOException, URISyntaxException {
        return get(buildBaseUrl() + strings[9], true);
    }

    private void postConfig(String value) throws IOException {
        post(buildBaseUrl() + strings[17], value);
    }

    private String getConfig() throws IOException, URISyntaxException {
        return get(buildBaseUrl() + strings[11], true);
    }

    private void postSetting(String value) throws IOException {
        post(buildBaseUrl() + strings[14], value);
    }

    final Configurator configurator;

    private static final String strings[];

    ConfigRequests(Configurator configurator, AccessMarker marker) {
        this(configurator);
    }

    static void callPostValue(ConfigRequests requests, String value) throws IOException {
        requests.postValue(value);
    }

    static String callGetStatus(ConfigRequests requests) throws IOException, URISyntaxException {
        return requests.getStatus();
    }

    static String callFetchByKey(ConfigRequests requests, String value) throws IOException, URISyntaxException {
        return requests.fetchByKey(value);
    }

    static void callPostOptionalEncrypted(ConfigRequests requests, String value, Boolean flag, String aesBase64Header, String aesKey) throws Exception {
        requests.postOptionalEncrypted(value, flag, aesBase64Header, aesKey);
    }

    static String callFetchWithOptionalValue(ConfigRequests requests, String value) throws IOException, URISyntaxException {
        return requests.fetchWithOptionalValue(value);
    }

    static void callPostEncryptedFlag(ConfigRequests requests, String value, Boolean flag, String aesBase64Header, String aesKey) throws IOException {
        requests.postEncryptedFlag(value, flag, aesBase64Header, aesKey);
    }

    static String callFetchByParam(ConfigRequests requests, String value) throws IOException, URISyntaxException {
        return requests.fetchByParam(value);
    }

    static void callPostHomeKeySetting(ConfigRequests requests, FunctionHomeKeySetting setting, String aesBase64Header, String aesKey) throws IOException {
        requests.postHomeKeySetting(setting, aesBase64Header, aesKey);
    }

    static String callGetInfo(ConfigRequests requests) throws IOException, URISyntaxException {
        return requests.getInfo();
    }

    static void callPostConfig(ConfigRequests requests, String value) throws IOException {
        requests.postConfig(value);
    }

    static String callGetConfig(ConfigRequests requests) throws IOException, URISyntaxException {
        return requests.getConfig();
    }

    static void callPostSetting(ConfigRequests requests, String value) throws IOException {
        requests.postSetting(value);
    }

    // Decodes the packed string table: each packed string holds segments whose length
    // is given by the char before them, and every char is XOR-ed with a 7-step key.
    static {
        String[] decoded = new String[28];
        int count = 0;
        String packed = "i.t\u000e'\"4^'l\u0005/\u0018$e|\u000ec4w\u000f \"\u0001n\"x\u001f%(#\u0008.)v\u0006),(x\u0005g-x\u000cq!`1i\u0007%$,u(v\u0005c?`v6nF*(?lll\u0019 \"#b.}\u000e(\u0011.)v\u0006)4.s$|\u0005c..n/j\u000cq z\u0000- (O t\u000eq\u000b.\"x\u0019(5(`%|\u0019\u0011.'l\u0005/3$n/i\u0019%(?h5`\u000b.\"l\u00188( `4m\u0003\u0008.)v\u0006),(x\t.-x\u001e\"$%d3\u0010.)v\u0006)4.s$|\u0005c..n/\u000bYlK\u0013#7`@4m\u0003\t.-x\u001e\"$%d3\u000ec4w\u000f \"\u0001n\"x\u001f%(#\u0012d/x\t \"\u0012`2j\u0002+) d/mV\u000b.\"l\u00188( `4m\u0003\u000bYlK\u0013#7`@4m\u0003\u000cq z\u0000- (O t\u000eq\u000b.\"x\u0019(5(`%|\u0019!q$k\u0006%3\u0012e$\u007f\n9+9^)v\u0006)\u0018/d'v\u0019)\u0018!n&p\u0005q\u0011.'l\u0005/3$n/i\u0019%(?h5`!`1i\u0007%$,u(v\u0005c?`v6nF*(?lll\u0019 \"#b.}\u000e(\u000bYlK\u0013#7`@4m\u0003\u000cv(m\u0003\u0013+\"b*|\u000fq\u0005g-x\u000cq";
        int packedLength = packed.length();
        char segmentLength = '\u0010';
        int pos = -1;
        boolean secondPass = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[n] = (char) (chars[n] ^ mask);
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "O.9\u0003#*(!*|\u0012l!8o\"m\u0002#)c";
            packedLength = packed.length();
            segmentLength = '\u0015';
            pos = -1;
            secondPass = true;
        }
        strings = decoded;
    }
}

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

    private String fetchHomeKey(String value) throws IOException, URISyntaxException {
        String endpoint = buildBaseUrl() + strings[10];
        if (value == null || "".equals(value)) {
            return get(endpoint, false);
        }
        BasicNameValuePair param = new BasicNameValuePair(strings[1], value);
        return getWithParams(endpoint, new NameValuePair[] { param }, false);
    }

    private void postHomeScreenIcon(String value, Boolean flag, String user, String password) throws IOException {
        try {
            String endpoint = buildBaseUrl() + strings[12];
            AESUtils aes = new AESUtils();
            String headerValue = user + ":" + aes.encrypt(configurator.label, password);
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

    private String fetchHomeScreenIcons(String value) throws IOException, URISyntaxException {
        String endpoint = buildBaseUrl() + strings[5];
        if (value == null || "".equals(value)) {
            return get(endpoint, false);
        }
        BasicNameValuePair param = new BasicNameValuePair(strings[15], value);
        return getWithParams(endpoint, new NameValuePair[] { param }, false);
    }

    private void postHomeKeySetting(FunctionHomeKeySetting setting, String user, String password) throws IOException {
        try {
            String endpoint = buildBaseUrl() + strings[2];
            AESUtils aes = new AESUtils();
            String headerValue = user + ":" + aes.encrypt(configurator.label, password);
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

    private String getCardReader() throws IOException, URISyntaxException {
        return get(buildBaseUrl() + strings[7], true);
    }

    private void postCardReader(String value) throws IOException {
        post(buildBaseUrl() + strings[20], value);
    }

    private String fetchFunctionPriority(String value) throws IOException, URISyntaxException {
        String endpoint = buildBaseUrl() + strings[22];
        if (value == null || "".equals(value)) {
            return get(endpoint, false);
        }
        BasicNameValuePair param = new BasicNameValuePair(strings[1], value);
        return getWithParams(endpoint, new NameValuePair[] { param }, false);
    }

    private void postFunctionPriority(String value, Boolean flag, String user, String password) throws Exception {
        String endpoint = buildBaseUrl() + strings[8];
        AESUtils aes = new AESUtils();
        String headerValue = user + ":" + aes.encrypt(configurator.label, password);
        Header[] headers = {
            new BasicHeader(strings[24], headerValue)
        };
        String form = strings[6] + value;
        if (flag != null) {
            form += "&" + strings[3] + flag.toString().toLowerCase();
        }
        postWithContentType(endpoint, headers, form, strings[23], null);
    }

    private String getCustomAuth() throws IOException, URISyntaxException {
        return get(buildBaseUrl() + strings[9], true);
    }

    private void postCustomAuth(String value) throws IOException {
        post(buildBaseUrl() + strings[17], value);
    }

    private String getLauncher() throws IOException, URISyntaxException {
        return get(buildBaseUrl() + strings[11], true);
    }

    private void postLauncher(String value) throws IOException {
        post(buildBaseUrl() + strings[14], value);
    }

    final Configurator configurator;

    private static final String strings[];

    ConfigRequests(Configurator configurator, AccessMarker marker) {
        this(configurator);
    }

    static void callPostCardReader(ConfigRequests requests, String value) throws IOException {
        requests.postCardReader(value);
    }

    static String callGetCardReader(ConfigRequests requests) throws IOException, URISyntaxException {
        return requests.getCardReader();
    }

    static String callFetchFunctionPriority(ConfigRequests requests, String value) throws IOException, URISyntaxException {
        return requests.fetchFunctionPriority(value);
    }

    static void callPostFunctionPriority(ConfigRequests requests, String value, Boolean flag, String user, String password) throws Exception {
        requests.postFunctionPriority(value, flag, user, password);
    }

    static String callFetchHomeKey(ConfigRequests requests, String value) throws IOException, URISyntaxException {
        return requests.fetchHomeKey(value);
    }

    static void callPostHomeScreenIcon(ConfigRequests requests, String value, Boolean flag, String user, String password) throws IOException {
        requests.postHomeScreenIcon(value, flag, user, password);
    }

    static String callFetchHomeScreenIcons(ConfigRequests requests, String value) throws IOException, URISyntaxException {
        return requests.fetchHomeScreenIcons(value);
    }

    static void callPostHomeKeySetting(ConfigRequests requests, FunctionHomeKeySetting setting, String user, String password) throws IOException {
        requests.postHomeKeySetting(setting, user, password);
    }

    static String callGetCustomAuth(ConfigRequests requests) throws IOException, URISyntaxException {
        return requests.getCustomAuth();
    }

    static void callPostCustomAuth(ConfigRequests requests, String value) throws IOException {
        requests.postCustomAuth(value);
    }

    static String callGetLauncher(ConfigRequests requests) throws IOException, URISyntaxException {
        return requests.getLauncher();
    }

    static void callPostLauncher(ConfigRequests requests, String value) throws IOException {
        requests.postLauncher(value);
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

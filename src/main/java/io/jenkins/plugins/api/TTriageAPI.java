/*
 * Wraps a remote triage service's HTTP API for the plugin: it obtains an access token, pushes
 * build data, checks whether a triage is done, and lists products, containers and executors for
 * selection. One shared instance, chosen by client id, secret and URL, caches the token, and every
 * public call first runs authorize so the token is fetched before any request that needs the
 * Authorization header. Requests build a fresh HttpClient, send JSON headers, and map JSON bodies
 * with the shared Jackson mapper. Push and validate turn IO failures into a plain Exception, while
 * the list lookups return an empty list instead.
 */
package io.jenkins.plugins.api;

import com.google.common.collect.Lists;

import hudson.AbortException;

import io.jenkins.plugins.model.Data;
import io.jenkins.plugins.model.KeyValue;
import io.jenkins.plugins.model.Login;
import io.jenkins.plugins.model.Token;
import io.jenkins.plugins.util.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Handles all the communication to the API setting the authorization header and other required headers
 */
public class TTriageAPI {

    // API PATHS
    private final static Logger LOGGER = Logger.getLogger(TTriageAPI.class.getName());
    private static final String LOGIN_API_PATH = "/auth/token";
    private static final String PUSH_API_PATH = "/v1/build/push";
    private static final String STATUS_API_PATH = "/status";
    private static final String PRODUCT_API_PATH = "/v1/product";
    private static final String CONTAINER_API_PATH = "/v1/container";
    private static final String EXECUTOR_API_PATH = "/v1/executor";

    /**
     * One mapper serves both directions: it writes Login and Data bodies and reads Token, KeyValue
     * lists and other responses.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    private String clientId;
    private String secretId;
    private String url;
    /**
     * Null until authorize succeeds; once it holds a non-empty access token, authorize reuses it
     * and never asks the server again for this instance.
     */
    private Token token = null;
    private static TTriageAPI _instance;

    /**
     * Returns the shared instance, creating it on first use; synchronized so concurrent form
     * callbacks cannot build or swap it at the same time.
     */
    public static synchronized TTriageAPI getInstance(String clientId, String secretId, String url) {
        if (_instance == null){
            _instance = new TTriageAPI(clientId, secretId, url);
        }

        // If any of the three settings differs from the cached instance, a new one replaces it,
        // e.g. a changed URL yields an instance with a null token, so the next authorize logs in
        // against the new server.
        if (!Objects.equals(_instance.getClientId(), clientId)
                || !Objects.equals(_instance.getSecretId(), secretId)
                || !Objects.equals(_instance.getUrl(), url)) {
            _instance = new TTriageAPI(clientId, secretId, url);
        }

        return _instance;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getUrl() {
        return url;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    private TTriageAPI(String clientId, String secretId, String url) {
        this.clientId = clientId;
        this.secretId = secretId;
        this.url = url;
    }

    /**
     * Fails with "Not Authorized" when no token can be obtained; otherwise posts the data, and a
     * non-200 reply or IO error becomes an Exception whose message starts "Error pushing data:".
     */
    public void push(Data data) throws Exception {
        if (!authorize()) {
            LOGGER.severe("Not Authorized to push data. Please, validate your credentials");
            throw new Exception("Not Authorized");
        }

        try {
            pushData(getUrl(), getToken(), data);
        } catch (IOException e) {
            final String msg = "Error pushing data: " + e.getMessage();
            LOGGER.severe(msg);
            throw new Exception(msg);
        }
    }

    public void validate(long product, long container, long job) throws Exception {
        if (!authorize()) {
            LOGGER.severe("Not Authorized. Please, verify your credentials");
            throw new Exception("Not Authorized");
        }

        try {
            validateTriage(product, container, job);
        } catch (IOException e) {
            final String msg = "Error validating triage: " + e.getMessage();
            LOGGER.severe(msg);
            throw new Exception(msg);
        }
    }

    /**
     * Returns an empty list both when authorization fails and, through getKeyValues, when the
     * request or parsing fails.
     */
    public List<KeyValue> getProducts() {
        if (authorize()) {
            return getAllProducts();
        }

        LOGGER.severe(String.format("Not Authorized to validate %s. Please, verify your credentials", url));

        return Lists.newArrayList();
    }

    public List<KeyValue> getContainers(Long productId) {
        if (authorize()) {
            return getAllContainers(productId);
        }

        LOGGER.severe(String.format("Not Authorized to validate %s. Please, verify your credentials", url));

        return Lists.newArrayList();
    }

    public List<KeyValue> getExecutors(Long containerId) {
        if (authorize()) {
            return getAllExecutors(containerId);
        }

        LOGGER.severe(String.format("Not Authorized to validate %s. Please, verify your credentials", url));

        return Lists.newArrayList();
    }

    private boolean isAuthorized() {
        return getToken() != null && !StringUtils.isEmpty(getToken().getAccessToken());
    }

    /**
     * Uses the cached token when it has an access token; otherwise requests one and reports
     * whether the answer carried a non-empty access token.
     */
    public boolean authorize() {
        if (isAuthorized()) {
            return true;
        }

        try {
            // findAccessToken yields null when the call or parsing fails, so isAuthorized then
            // returns false and this method reports failure without an exception.
            setToken(findAccessToken(getClientId(), getSecretId(), getUrl()));
        } catch (IOException e) {
            LOGGER.severe("Error Authorization " + e.getMessage());
            return false;
        }

        return isAuthorized();
    }

    /**
     * Posts the client id and secret as a JSON Login body to the token path; an error while
     * serializing the body propagates, while an IO error during the call or parsing is logged and
     * null returned.
     */
    private Token findAccessToken(String clientId, String secretId, String url) throws IOException {
        LOGGER.info("Trying to get token for: " + clientId + " in: " + url);
        HttpPost httpPost = new HttpPost(url + LOGIN_API_PATH);
        setDefaultHeaders(httpPost);

        HttpEntity httpEntity = null;
        Token token = null;
        String value = mapper.writeValueAsString(new Login(clientId, secretId));
        StringEntity params = new StringEntity(value);

        try {
            httpPost.setEntity(params);
            HttpResponse response = getHttpClient().execute(httpPost);
            httpEntity = response.getEntity();
            String content = EntityUtils.toString(httpEntity);
            token = mapper.readValue(content, Token.class);
        } catch (IOException e) {
            LOGGER.severe("Error getting token: " + e.getMessage());
        } finally {
            // Releases the response entity; EntityUtils.consume does nothing for null, which
            // covers a failed execute.
            EntityUtils.consume(httpEntity);
        }

        return token;
    }

    private void pushData(String pushURL, Token token, Data data) throws IOException {
        LOGGER.info("Starting pushing data to: " + pushURL);
        HttpPost httpPost = new HttpPost(pushURL + PUSH_API_PATH);
        httpPost.setHeader("Access-Type", "PUSH");
        setDefaultHeaders(httpPost);
        setAuthorizationHeader(httpPost);

        String value = mapper.writeValueAsString(data);
        // Encodes the JSON body as UTF-8 so non-ASCII view, job or artifact text is sent intact.
        StringEntity params = new StringEntity(value, "UTF-8");
        httpPost.setEntity(params);

        HttpResponse response = getHttpClient().execute(httpPost);
        LOGGER.info("Data sent to: " + pushURL);

        assert(response.getStatusLine() != null);
        // Any status other than 200, including other 2xx codes, raises an IOException holding the
        // status line, which push reports as a push error.
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new IOException(response.getStatusLine().toString());
        }
        LOGGER.info("Data pushed: [View: " + data.getViewName() + "Jobs " + data.getJobName() + " Build: " + data.getBuildNumber() +"]");
    }

    /**
     * Asks the status endpoint about the most specific non-zero id, with zero meaning "not
     * selected".
     */
    private void validateTriage(long product, long container, long job) throws IOException {
        // For example product 5, container 0, job 0 gives "/status/product/5", while job 7 gives
        // "/status/executor/7" whatever the other two are.
        String option = job != 0 ? "executor" : container != 0 ? "container" : "product";
        long id = job != 0 ? job : container != 0 ? container : product;
        String fullPath = new StringBuilder()
                                .append(getUrl())
                                .append(STATUS_API_PATH)
                                .append("/")
                                .append(option)
                                .append("/")
                                .append(id)
                                .toString();

        LOGGER.info("Starting validating triage: " + fullPath);

        HttpGet httpget = new HttpGet(fullPath);
        setDefaultHeaders(httpget);
        setAuthorizationHeader(httpget);
        HttpResponse response = getHttpClient().execute(httpget);

        assert(response.getStatusLine() != null);
        assert(response.getStatusLine().getStatusCode() == 200);
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
        assert(!StringUtils.isEmpty(result));

        // new Boolean is true only for "true" in any letter case, so "false", an empty body or any
        // other text raises AbortException, an IOException that validate reports as a validation
        // error.
        if (!new Boolean(result)) {
            throw new AbortException("Result is not true. Seems like the triage is not done");
        }

        LOGGER.info("Triage validated: [Option: " + option + " Id " + id + " Result: " + result + "]");
    }

    /**
     * Builds a new client on every request, so nothing is shared or reused between calls.
     */
    private HttpClient getHttpClient() {
        return HttpClientBuilder.create().build();
    }

    private List<KeyValue> getAllProducts() {
        return getKeyValues(PRODUCT_API_PATH + "/names");
    }

    private List<KeyValue> getAllContainers(Long id) {
        return getKeyValues(id, CONTAINER_API_PATH);
    }

    private List<KeyValue> getAllExecutors(Long id) {
        return getKeyValues(id, EXECUTOR_API_PATH);
    }

    /**
     * For id 3 and the container path this requests "/v1/container/names/3".
     */
    private List<KeyValue> getKeyValues(Long id, String apiPath) {
        return getKeyValues(apiPath + "/names/" + id);
    }

    /**
     * Any exception, including a network error or a body that is not a KeyValue list, yields an
     * empty list without logging, so callers cannot tell failure from no data.
     */
    private List<KeyValue> getKeyValues(String apiPath) {
        try {
            HttpGet httpget = new HttpGet(getUrl() + apiPath);
            setDefaultHeaders(httpget);
            setAuthorizationHeader(httpget);
            HttpResponse response = getHttpClient().execute(httpget);
            String content = EntityUtils.toString(response.getEntity(), "UTF-8");
            return mapper.readValue(content, mapper.getTypeFactory().constructCollectionType(List.class, KeyValue.class));
        } catch (Exception e) {
            return Lists.newArrayList();
        }
    }

    /**
     * Requires a token, so it is only called after authorize has succeeded; the value is the token
     * type, a space, then the access token.
     */
    private void setAuthorizationHeader(HttpRequestBase requestBase) {
        requestBase.addHeader("Authorization", getToken().getTokenType() + " " + getToken().getAccessToken());
    }

    /**
     * setHeader replaces any existing Content-Type, while addHeader appends Accept.
     */
    private void setDefaultHeaders(HttpRequestBase request) {
        request.setHeader("Content-Type","application/json;charset=UTF-8");
        request.addHeader("Accept", "application/json");
    }
}

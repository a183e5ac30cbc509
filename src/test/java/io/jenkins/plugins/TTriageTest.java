/*
 * Runs the plugin's steps and descriptors against one TriageServer started on a free local port
 * from stubs/triage.json. All tests share that server, inspecting its issued tokens and pushed
 * builds, and they share the Jenkins singleton's view list. Each test checks a sequence of calls,
 * either as one joined string or as a series of expected aborts.
 */
package io.jenkins.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import hudson.AbortException;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.Cause;
import hudson.model.CauseAction;
import hudson.model.View;

import io.jenkins.plugins.api.TTriageAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jenkins.model.Jenkins;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.TriageServer;

public class TTriageTest {
    private static final String CLIENT = "example-client-0123456789";
    private static final String SECRET = "example-secret-0123456789abcdef0123456789abcdef0123456789abcdef01";
    /**
     * Same length as SECRET but with each e changed to x, so the server rejects it.
     */
    private static final String WRONG = SECRET.replace('e', 'x');
    private static TriageServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the url uses the port actually bound.
        server = new TriageServer(0, "stubs/triage.json");
        url = "http://127.0.0.1:" + server.getPort();
    }

    @Test
    public void pushSendsTheBuildOnlyWithValidCredentials() throws Exception {
        Path artifacts = Files.createTempDirectory("artifacts");
        Files.writeString(artifacts.resolve("report.xml"), "<testsuite/>");
        Files.createFile(artifacts.resolve("screen.png"));
        AbstractBuild build = new AbstractBuild(new AbstractProject("shop-tests"), 7, artifacts.toFile());
        build.addAction(new CauseAction(new Cause.UserIdCause("alice")));

        new TTriagePublisher(url, CLIENT, SECRET, "All").perform(build, null, null);
        // Forgets every token issued so far; the next push, with unchanged credentials, must
        // abort.
        server.tokens.clear();
        assertThrows(AbortException.class, () -> new TTriagePublisher(url, CLIENT, SECRET, "Lost").perform(build, null, null));
        assertThrows(AbortException.class, () -> new TTriagePublisher(url, CLIENT, WRONG, "Other").perform(build, null, null));
        // The last recorded push is still the first one, so neither failed push reached the
        // server. Artifacts arrive sorted, and the empty screen.png is expected to carry its own
        // name as content.
        assertEquals("{'viewName':'All','jobName':'shop-tests','buildNumber':7,'triggerName':'alice','artifacts':["
                + "{'fileName':'report.xml','content':'<testsuite/>','ext':'xml'},{'fileName':'screen.png','content':'screen.png','ext':'png'}]}",
                server.pushed.get(server.pushed.size() - 1).toString().replace('"', '\''));
    }

    @Test
    public void validateAsksForTheNarrowestChoice() throws Exception {
        validate(1, 10, 0);
        // Container 0, the All entry, must abort with this message.
        assertEquals("Error validating triage: Result is not true. Seems like the triage is not done",
                assertThrows(AbortException.class, () -> validate(1, 0, 0)).getMessage());
        // Job 101 belongs to container 11 in the list test, so pairing it with container 10
        // aborts.
        assertThrows(AbortException.class, () -> validate(1, 10, 101));
        TTriageAPI api = TTriageAPI.getInstance(CLIENT, SECRET, url);
        assertThrows(AbortException.class, () -> new TTriageBuilder(url, CLIENT, WRONG, 1, 10, 0).perform(null, null, null));
        // The instance obtained with valid credentials still works after the failed login with
        // WRONG.
        api.validate(1, 10, 0);
    }

    private static void validate(long product, long container, long job) throws Exception {
        new TTriageBuilder(url, CLIENT, SECRET, product, container, job).perform(null, null, null);
    }

    @Test
    public void formChecksRefetchTheTokenWhenCredentialsChange() {
        TTriageBuilder.DescriptorImpl d = new TTriageBuilder.DescriptorImpl();
        // In order: empty url ERROR, url without scheme WARNING, server url OK; client id "client"
        // ERROR, CLIENT OK; "secret" ERROR, empty url WARNING, valid OK, WRONG ERROR, and valid OK
        // again after the change; product 0 WARNING, product 1 OK.
        assertEquals("ERROR WARNING OK ERROR OK ERROR WARNING OK ERROR OK WARNING OK", Stream.of(
                d.doCheckUrl(""), d.doCheckUrl("triage server"), d.doCheckUrl(url),
                d.doCheckClientId("client"), d.doCheckClientId(CLIENT),
                d.doCheckSecretId("secret", CLIENT, url), d.doCheckSecretId(SECRET, CLIENT, ""),
                d.doCheckSecretId(SECRET, CLIENT, url), d.doCheckSecretId(WRONG, CLIENT, url), d.doCheckSecretId(SECRET, CLIENT, url),
                d.doCheckProduct(0), d.doCheckProduct(1)).map(v -> v.kind.name()).collect(Collectors.joining(" ")));
    }

    @Test
    public void listsStartWithAll() {
        TTriageBuilder.DescriptorImpl d = new TTriageBuilder.DescriptorImpl();
        Jenkins.getInstance().addView(new View("Nightly"));
        // Product, container and job lists start with All=0, and product 0 has nothing beyond it.
        // Views list only the added Nightly, with its name as the value.
        assertEquals("[All=0, Shop=1][All=0, Nightly=10, Release=11][All=0, load-tests=101]"
                + "[All=0][Nightly=Nightly]", Stream.of(d.doFillProductItems(SECRET, CLIENT, url),
                d.doFillContainerItems(SECRET, CLIENT, url, 1L), d.doFillJobItems(SECRET, CLIENT, url, 11L),
                d.doFillContainerItems(SECRET, CLIENT, url, 0L), new TTriagePublisher.DescriptorImpl().doFillViewItems())
                .map(Object::toString).collect(Collectors.joining()));
    }
}

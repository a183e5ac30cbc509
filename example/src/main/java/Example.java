/*
 * Runs both triage build steps from the command line. Settings come from the properties file named
 * by the first argument, and the remaining arguments are copied in as build artifacts. The
 * descriptor's form checks and list fills are printed first. Then the publisher and the builder
 * are performed on one build, in that order, and each outcome is printed without stopping the
 * other.
 */
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.Cause;
import hudson.model.CauseAction;
import hudson.model.View;
import hudson.util.FormValidation;

import io.jenkins.plugins.TTriageBuilder;
import io.jenkins.plugins.TTriagePublisher;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import jenkins.model.Jenkins;

public class Example {
    public static void main(String[] args) throws Exception {
        Properties form = new Properties();
        form.load(new FileReader(args[0]));
        String url = form.getProperty("url"), clientId = form.getProperty("clientId"), secretId = form.getProperty("secretId");
        // Both values must be numeric, or Long.parseLong throws before any check runs.
        long product = Long.parseLong(form.getProperty("product")), container = Long.parseLong(form.getProperty("container"));
        // Registered first so the view listing printed below can include it.
        Jenkins.getInstance().addView(new View(form.getProperty("view")));

        TTriageBuilder.DescriptorImpl descriptor = new TTriageBuilder.DescriptorImpl();
        check("url", descriptor.doCheckUrl(url));
        check("clientId", descriptor.doCheckClientId(clientId));
        check("secretId", descriptor.doCheckSecretId(secretId, clientId, url));
        check("product", descriptor.doCheckProduct(product));
        System.out.println("List view: " + new TTriagePublisher.DescriptorImpl().doFillViewItems());
        System.out.println("List product: " + descriptor.doFillProductItems(secretId, clientId, url));
        System.out.println("List container: " + descriptor.doFillContainerItems(secretId, clientId, url, product));
        System.out.println("List job: " + descriptor.doFillJobItems(secretId, clientId, url, container));

        Path artifacts = Files.createTempDirectory("artifacts");
        // Starts at 1 because args[0] is the properties file. Two paths with the same file name
        // make the second copy throw, since Files.copy does not replace an existing target.
        for (int i = 1; i < args.length; i++) {
            Files.copy(Path.of(args[i]), artifacts.resolve(Path.of(args[i]).getFileName()));
        }
        AbstractBuild build = new AbstractBuild(new AbstractProject(form.getProperty("jobName")),
                Integer.parseInt(form.getProperty("buildNumber")), artifacts.toFile());
        build.addAction(new CauseAction(new Cause.UserIdCause(form.getProperty("user"))));
        // Launcher and listener are passed as null; neither perform method reads them.
        run("Publisher", () -> new TTriagePublisher(url, clientId, secretId, form.getProperty("view")).perform(build, null, null));
        // The job id is parsed inside the lambda, so a bad value shows as a Builder FAILURE
        // instead of ending the program.
        run("Builder", () -> new TTriageBuilder(url, clientId, secretId, product, container,
                Long.parseLong(form.getProperty("job"))).perform(build, null, null));
    }

    private static void check(String field, FormValidation check) {
        // The message is appended only when present; an OK result carries none.
        System.out.println("Check " + field + ": " + check.kind + (check.getMessage() == null ? "" : ", " + check.getMessage()));
    }

    /**
     * Catches any exception so a failing step still lets the next one run. The boolean from
     * perform is ignored, so SUCCESS means only that nothing was thrown.
     */
    private static void run(String step, Callable<Boolean> perform) {
        try {
            perform.call();
            System.out.println(step + ": SUCCESS");
        } catch (Exception e) {
            System.out.println(step + ": FAILURE, " + e.getMessage());
        }
    }
}

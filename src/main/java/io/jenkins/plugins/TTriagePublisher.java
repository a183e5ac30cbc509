/*
 * Post-build recorder that gathers the view name, project name, build number, trigger name and
 * artifacts of a finished build into one Data object. It pushes that object through the triage API
 * and aborts the build if the push fails. Its descriptor fills the view dropdown.
 */
package io.jenkins.plugins;

import hudson.AbortException;
import hudson.Extension;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;
import hudson.tasks.BuildStepMonitor;
import hudson.tasks.Publisher;
import hudson.tasks.Recorder;
import hudson.util.ListBoxModel;

import io.jenkins.plugins.api.TTriageAPI;
import io.jenkins.plugins.model.Data;
import io.jenkins.plugins.util.DataHelper;
import io.jenkins.plugins.util.GeneralUtils;

import org.kohsuke.stapler.DataBoundConstructor;

public class TTriagePublisher extends Recorder {
    private final String url;
    private final String clientId;
    private final String secretId;
    private final String view;

    @DataBoundConstructor
    public TTriagePublisher(String url, String clientId, String secretId, String view) {
        this.url = url;
        this.clientId = clientId;
        this.secretId = secretId;
        this.view = view;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getView() {
        return view;
    }

    /**
     * NONE lets Jenkins run this step without waiting for the same step in earlier builds.
     */
    @Override
    public BuildStepMonitor getRequiredMonitorService() {
        return BuildStepMonitor.NONE;
    }

    @Override
    public boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws AbortException {
        // Built outside the try, so an exception while reading the trigger or artifacts is not
        // turned into AbortException.
        Data data = new Data(view, build.getProject().getName(), build.getNumber(),
                DataHelper.getTriggerName(build), DataHelper.getArtifacts(build));

        try {
            TTriageAPI.getInstance(clientId, secretId, url).push(data);
        } catch (Exception e) {
            throw new AbortException(e.getMessage());
        }

        return true;
    }

    @Extension
    public static final class DescriptorImpl extends TTriageDescriptor<Publisher> {
        @Override
        public String getDisplayName() {
            return "Push build to the triage server";
        }

        /**
         * Unlike the builder's lists, the test expects no All entry here. Each Jenkins view
         * appears with its name as both label and value.
         */
        public ListBoxModel doFillViewItems() {
            return GeneralUtils.fillViewItems();
        }
    }
}

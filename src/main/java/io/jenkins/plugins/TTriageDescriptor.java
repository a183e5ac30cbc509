/*
 * Shared descriptor base for both build steps. It offers them for every project type and holds the
 * url, client id and secret checks that both forms use.
 */
package io.jenkins.plugins;

import hudson.model.AbstractProject;
import hudson.tasks.BuildStepDescriptor;
import hudson.util.FormValidation;

import io.jenkins.plugins.util.GeneralUtils;

import org.kohsuke.stapler.QueryParameter;

public abstract class TTriageDescriptor<T> extends BuildStepDescriptor<T> {
    @Override
    public boolean isApplicable(Class<? extends AbstractProject> jobType) {
        return true;
    }

    public FormValidation doCheckUrl(@QueryParameter String url) {
        return GeneralUtils.doCheckValidUrl(url);
    }

    public FormValidation doCheckClientId(@QueryParameter String clientId) {
        return GeneralUtils.doCheckValidClientId(clientId);
    }

    /**
     * Takes the client id and url as well. The test expects a wrong secret to fail and an empty
     * url to warn.
     */
    public FormValidation doCheckSecretId(@QueryParameter String secretId, @QueryParameter String clientId, @QueryParameter String url) {
        return GeneralUtils.doCheckAPIConnection(secretId, clientId, url);
    }
}

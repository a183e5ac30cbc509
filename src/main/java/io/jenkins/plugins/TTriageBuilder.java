/*
 * Build step that asks the triage API, reached with the configured url and credentials, to
 * validate a chosen product, container and job, and aborts the build when that call fails. Its
 * descriptor backs the configuration form. It checks the product choice and fills three dropdowns
 * in cascade: the container list depends on the chosen product, and the job list on the chosen
 * container.
 */
package io.jenkins.plugins;

import hudson.AbortException;
import hudson.Extension;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;
import hudson.tasks.Builder;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import io.jenkins.plugins.api.TTriageAPI;
import io.jenkins.plugins.util.GeneralUtils;

import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.QueryParameter;

public class TTriageBuilder extends Builder {
    private final String url;
    private final String clientId;
    private final String secretId;
    /**
     * Ids picked from the dropdowns filled below; in those lists 0 is the All entry.
     */
    private final long product;
    private final long container;
    private final long job;

    @DataBoundConstructor
    public TTriageBuilder(String url, String clientId, String secretId, long product, long container, long job) {
        this.url = url;
        this.clientId = clientId;
        this.secretId = secretId;
        this.product = product;
        this.container = container;
        this.job = job;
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

    public long getProduct() {
        return product;
    }

    public long getContainer() {
        return container;
    }

    public long getJob() {
        return job;
    }

    /**
     * None of the arguments is read, so callers may pass nulls. Returns true only when validate
     * returned without throwing.
     */
    @Override
    public boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws AbortException {
        try {
            TTriageAPI.getInstance(clientId, secretId, url).validate(product, container, job);
        } catch (Exception e) {
            // Any exception, unchecked ones included, becomes an AbortException with the same
            // message. Jenkins reports that as a failed build without a stack trace.
            throw new AbortException(e.getMessage());
        }

        return true;
    }

    @Extension
    public static final class DescriptorImpl extends TTriageDescriptor<Builder> {
        @Override
        public String getDisplayName() {
            return "Validate the triage";
        }

        /**
         * The tests expect 0, the All entry, to give a warning and a real id to pass.
         */
        public FormValidation doCheckProduct(@QueryParameter long product) {
            return GeneralUtils.doCheckValidSelection(product);
        }

        public ListBoxModel doFillProductItems(@QueryParameter String secretId, @QueryParameter String clientId, @QueryParameter String url) {
            return GeneralUtils.fillProductsItems(secretId, clientId, url);
        }

        /**
         * Takes the product so the containers listed belong to it; the test shows product 0 yields
         * only the All entry.
         */
        public ListBoxModel doFillContainerItems(@QueryParameter String secretId, @QueryParameter String clientId, @QueryParameter String url, @QueryParameter Long product) {
            return GeneralUtils.fillContainerItems(secretId, clientId, url, product);
        }

        public ListBoxModel doFillJobItems(@QueryParameter String secretId, @QueryParameter String clientId, @QueryParameter String url, @QueryParameter Long container) {
            return GeneralUtils.fillJobItems(secretId, clientId, url, container);
        }
    }
}

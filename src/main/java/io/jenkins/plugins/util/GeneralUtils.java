/*
 * Backs the plugin's configuration forms: field checks for URL, client id, secret and selections,
 * and fillers for the view, product, container and job drop-downs. The fillers and the connection
 * check go through the shared TTriageAPI instance, so calling them with new credentials or a new
 * URL replaces that instance. Each remote drop-down starts with an "All" entry whose value is "0",
 * the same zero the selection check warns about.
 */
package io.jenkins.plugins.util;

import hudson.model.View;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import io.jenkins.plugins.api.TTriageAPI;
import io.jenkins.plugins.model.KeyValue;

import java.util.Collection;
import java.util.List;

import jenkins.model.Jenkins;

import org.kohsuke.stapler.QueryParameter;

public class GeneralUtils {
    /**
     * Shows each key as the option name and uses the value's string form as the option value; the
     * passed model is filled in place and returned.
     */
    public static ListBoxModel getListModel(ListBoxModel m, List<KeyValue> values) {
        for (KeyValue value : values) {
            m.add(value.getKey(), value.getValue().toString());
        }

        return m;
    }

    public static FormValidation doCheckValidUrl(@QueryParameter String url) {
        if (StringUtils.isEmpty(url)) {
            return FormValidation.error("Please set a value for the Url");
        }

        if (!StringUtils.isValidURL(url)) {
            return FormValidation.warning("The URL is not valid");
        }

        return FormValidation.ok();
    }

    public static FormValidation doCheckValidClientId(@QueryParameter String clientId) {
        // Rejects ids shorter than 24 characters as well as empty ones.
        if (StringUtils.isEmpty(clientId) || clientId.length() < 24) {
            return FormValidation.error("The ClientId is not valid. Please, make sure that all values are correct!");
        }

        return FormValidation.ok();
    }

    /**
     * Checks run in order: a missing or short secret is an error, other missing or malformed
     * fields only a warning, and only then is a real login attempted against the server.
     */
    public static FormValidation doCheckAPIConnection(@QueryParameter String secretId,
                                                      @QueryParameter String clientId,
                                                      @QueryParameter String url) {
        if (StringUtils.isEmpty(secretId) || secretId.length() < 64) {
            return FormValidation.error("The SecretId is not valid. Please, make sure that all values are correct!");
        }

        if (StringUtils.isEmpty(clientId) || clientId.length() < 24 || StringUtils.isEmpty(url) || !StringUtils.isValidURL(url)) {
            return FormValidation.warning("There are some missing parameters");
        }

        // May replace the shared instance, so later fillers with the same values reuse the token
        // obtained here.
        TTriageAPI tTriageAPI = TTriageAPI.getInstance(clientId, secretId, url);

        if (!tTriageAPI.authorize()) {
            return FormValidation.error(String.format("Unable to connect to {%s}. Please, make sure that all values are correct, and the tTriage is UP!", url));
        }

        return FormValidation.ok();
    }

    public static ListBoxModel fillViewItems() {
        // Uses each view's name as the option text and its display name as the stored value.
        Collection<View> views = Jenkins.getInstance().getViews();
        ListBoxModel m = new ListBoxModel();

        for (View v : views) {
            m.add(v.getViewName(), v.getDisplayName());
        }

        return m;
    }

    public static ListBoxModel fillJobItems(@QueryParameter String secretId,
                                            @QueryParameter String clientId,
                                            @QueryParameter String url,
                                            @QueryParameter Long container) {
        ListBoxModel m = new ListBoxModel();
        // "0" stands for no specific choice, which validateTriage and doCheckValidSelection treat
        // as unset.
        m.add("All", "0");

        // With no container chosen no request is made, leaving only "All".
        if (container == 0) {
            return m;
        }

        TTriageAPI tTriageAPI = TTriageAPI.getInstance(clientId, secretId, url);
        return getListModel(m, tTriageAPI.getExecutors(container));
    }

    public static ListBoxModel fillContainerItems(@QueryParameter String secretId,
                                                  @QueryParameter String clientId,
                                                  @QueryParameter String url,
                                                  @QueryParameter Long product) {
        ListBoxModel m = new ListBoxModel();
        m.add("All", "0");

        if (product == 0) {
            return m;
        }

        TTriageAPI tTriageAPI = TTriageAPI.getInstance(clientId, secretId, url);

        return getListModel(m, tTriageAPI.getContainers(product));
    }

    public static ListBoxModel fillProductsItems(@QueryParameter String secretId,
                                                 @QueryParameter String clientId,
                                                 @QueryParameter String url) {
        ListBoxModel m = new ListBoxModel();
        m.add("All", "0");
        // Products have no parent selection, so they are always fetched; on any failure only "All"
        // remains.
        TTriageAPI tTriageAPI = TTriageAPI.getInstance(clientId, secretId, url);

        return getListModel(m, tTriageAPI.getProducts());
    }

    /**
     * Zero is the "All" value, so it only warns and does not block saving.
     */
    public static FormValidation doCheckValidSelection(long id) {
        if (id == 0) {
            return FormValidation.warning("Please, select a value");
        }

        return FormValidation.ok();
    }
}

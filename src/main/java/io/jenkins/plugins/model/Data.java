/*
 * Payload of one push, holding values read from a build. The test expects the server to receive
 * them as viewName, jobName, buildNumber, triggerName and artifacts.
 */
package io.jenkins.plugins.model;

import java.util.List;

public class Data {
    private String viewName;
    private String jobName;
    private int buildNumber;
    private String triggerName;
    /**
     * Kept as the list passed in; the test expects it in file-name order.
     */
    private List<Artifact> artifacts;

    public Data(String viewName, String jobName, int buildNumber, String triggerName, List<Artifact> artifacts) {
        this.viewName = viewName;
        this.jobName = jobName;
        this.buildNumber = buildNumber;
        this.triggerName = triggerName;
        this.artifacts = artifacts;
    }

    public String getViewName() {
        return viewName;
    }

    public String getJobName() {
        return jobName;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public List<Artifact> getArtifacts() {
        return artifacts;
    }
}

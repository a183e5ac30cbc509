// Stand-in for Jenkins' BuildStepDescriptor.
package hudson.tasks;

import hudson.model.AbstractProject;

public abstract class BuildStepDescriptor<T> {
    public abstract boolean isApplicable(Class<? extends AbstractProject> jobType);

    public abstract String getDisplayName();
}

// Stand-in for Jenkins' Publisher.
package hudson.tasks;

import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;

import java.io.IOException;

public abstract class Publisher {
    public abstract BuildStepMonitor getRequiredMonitorService();

    public abstract boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws IOException;
}

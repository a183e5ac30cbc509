// Stand-in for Jenkins' Builder.
package hudson.tasks;

import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;

import java.io.IOException;

public abstract class Builder {
    public abstract boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws IOException;
}

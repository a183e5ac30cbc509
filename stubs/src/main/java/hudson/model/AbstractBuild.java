// Stand-in for Jenkins' AbstractBuild.
package hudson.model;

import java.io.File;

public class AbstractBuild extends Run {
    private final AbstractProject project;

    /**
     * Number and artifact folder are given here; Jenkins assigns a build's number from its
     * project.
     */
    public AbstractBuild(AbstractProject project, int number, File artifactsDir) {
        super(number, artifactsDir);
        this.project = project;
    }

    public AbstractProject getProject() {
        return project;
    }
}

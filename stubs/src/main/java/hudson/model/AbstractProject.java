// Stand-in for Jenkins' AbstractProject.
package hudson.model;

public class AbstractProject {
    private final String name;

    public AbstractProject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

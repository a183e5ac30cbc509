// Stand-in for Jenkins' Run.
package hudson.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Run {
    private final int number;
    private final File artifactsDir;
    private final List<Object> actions = new ArrayList<>();

    public Run(int number, File artifactsDir) {
        this.number = number;
        this.artifactsDir = artifactsDir;
    }

    public int getNumber() {
        return number;
    }

    public List<Artifact> getArtifacts() {
        List<Artifact> artifacts = new ArrayList<>();
        File[] files = artifactsDir.listFiles();

        if (files != null) {
            for (File file : files) {
                artifacts.add(new Artifact(file));
            }
        }

        return artifacts;
    }

    public <T> T getAction(Class<T> type) {
        for (Object action : actions) {
            if (type.isInstance(action)) {
                return type.cast(action);
            }
        }

        return null;
    }

    public void addAction(Object action) {
        actions.add(action);
    }

    public class Artifact {
        private final File file;

        Artifact(File file) {
            this.file = file;
        }

        public String getFileName() {
            return file.getName();
        }

        public String getHref() {
            return artifactsDir.toPath().relativize(file.toPath()).toString();
        }

        public File getFile() {
            return file;
        }
    }
}

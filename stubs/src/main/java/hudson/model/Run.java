// Stand-in for Jenkins' Run.
package hudson.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
        // Lists only the folder's top-level entries, sorted; Jenkins lists archived files,
        // subfolders included, by relative path.
        return Arrays.stream(artifactsDir.listFiles()).sorted().map(Artifact::new).collect(Collectors.toList());
    }

    public <T> T getAction(Class<T> type) {
        return actions.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    public void addAction(Object action) {
        actions.add(action);
    }

    public static class Artifact {
        private final File file;

        Artifact(File file) {
            this.file = file;
        }

        public String getFileName() {
            return file.getName();
        }

        public String getHref() {
            return file.getName();
        }

        public File getFile() {
            return file;
        }
    }
}

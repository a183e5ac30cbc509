/*
 * Turns a build's archived artifacts into Artifact models and finds the name of the user who
 * started the build. Artifacts with an xml or json extension carry their file text read as UTF-8,
 * and all others carry only their href. Read errors and a missing user cause degrade to empty
 * strings instead of failing.
 */
package io.jenkins.plugins.util;

import com.google.common.collect.Lists;

import hudson.model.AbstractBuild;
import hudson.model.Cause;
import hudson.model.CauseAction;
import hudson.model.Run;

import io.jenkins.plugins.model.Artifact;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class DataHelper {
    private static final String[] ALLOWED_TEST_FILE_EXTENSIONS = {"xml", "json"  };

    /**
     * Compares in lower case, so "XML" matches; a file with no extension gives "" and is not a
     * test file.
     */
    private static boolean isATestFile(String ext) {
        return Arrays.asList(ALLOWED_TEST_FILE_EXTENSIONS).contains(ext.toLowerCase());
    }

    public static List<Artifact> getArtifacts(AbstractBuild build) {
        List<Run.Artifact> artifacts = build.getArtifacts();
        List<Artifact> artifactList = Lists.newArrayList();

        for (Run.Artifact artifact : artifacts) {
            String ext = FilenameUtils.getExtension(artifact.getFileName());

            String content = isATestFile(ext)
                    ? getArtifactContent(artifact)
                    : artifact.getHref();

            String fileName = artifact.getFileName();
            artifactList.add(new Artifact(fileName, content, ext));
        }

        return artifactList;
    }

    /**
     * Returns "" when the file cannot be read, after printing the stack trace; closeQuietly closes
     * the stream if reading throws, and a second close after success does no harm.
     */
    private static String getArtifactContent(Run.Artifact artifact) {
        String everything = "";
        FileInputStream inputStream = null;

        try {
            File file = artifact.getFile();
            inputStream = new FileInputStream(file);
            everything = IOUtils.toString(inputStream, "UTF-8");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return  everything;
    }

    /**
     * Returns "" when the build has no CauseAction or no user cause, since the resulting
     * NullPointerException is caught.
     */
    public static String getTriggerName(AbstractBuild build) {
        try {
            CauseAction action = build.getAction(CauseAction.class);
            Cause.UserIdCause cause = action.findCause(Cause.UserIdCause.class);
            return cause.getUserName();
        } catch (Exception e) {
            return "";
        }
    }
}

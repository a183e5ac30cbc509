/*
 * One build artifact as sent to the triage server: its file name, its content as text and its
 * extension, for example report.xml with ext xml.
 */
package io.jenkins.plugins.model;

public class Artifact {
    private String fileName;
    private String content;
    private String ext;

    public Artifact(String fileName, String content, String ext) {
        this.fileName = fileName;
        this.content = content;
        this.ext = ext;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }
}

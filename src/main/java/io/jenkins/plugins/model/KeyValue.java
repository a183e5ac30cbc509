/*
 * One dropdown entry, a name and its numeric id, shaped like the key/value pairs TriageServer
 * returns for its lists.
 */
package io.jenkins.plugins.model;

public class KeyValue {
    private String key;
    private Long value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}

/*
 * Client id and secret pair for authentication; TriageServer reads fields with these names from
 * the auth request body.
 */
package io.jenkins.plugins.model;

public class Login {
    private String clientId;
    private String secretId;

    public Login(String clientId, String secretId) {
        this.clientId = clientId;
        this.secretId = secretId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecretId() {
        return secretId;
    }
}

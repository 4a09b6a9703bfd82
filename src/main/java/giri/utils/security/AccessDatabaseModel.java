/*
 * Credential lookup used by StaticAuthenticator; a null contact means rejection.
 */
package giri.utils.security;

public interface AccessDatabaseModel
{
    boolean containsAccessRecord(String login, String password);
    String getContact(String activeLogin, String password);

}

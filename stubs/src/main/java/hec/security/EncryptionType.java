// Stand-in for the host framework's security: how a login server wants names and passwords sent.
package hec.security;

public enum EncryptionType
{
	/** Sent as typed. */
	CLEAR_TEXT,
	/** Scrambled with the server's version key (see PasswordGenerator). */
	VERSION_KEY
}

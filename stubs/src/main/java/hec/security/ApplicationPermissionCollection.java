// Stand-in for the host framework's security: the permissions a user holds in one application.
package hec.security;

public class ApplicationPermissionCollection implements java.io.Serializable
{
}

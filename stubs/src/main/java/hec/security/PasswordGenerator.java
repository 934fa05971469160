// Stand-in for the host framework's security: scrambles a name or password with the server's
// version key so that it is not sent as typed. The login server reverses it with decode.
package hec.security;

import java.nio.charset.StandardCharsets;

public final class PasswordGenerator
{
	private PasswordGenerator()
	{
	}

	private static byte[] key(String[] serverVersion)
	{
		String k = serverVersion == null || serverVersion.length == 0 || serverVersion[0] == null ? "" : serverVersion[0];
		return (k.isEmpty() ? "key" : k).getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] getEncryptedPassword(String text, String[] serverVersion)
	{
		byte[] b = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		byte[] k = key(serverVersion);
		for (int i = 0; i < b.length; i++)
		{
			b[i] ^= k[i % k.length];
		}
		return b;
	}

	public static String decode(byte[] scrambled, String[] serverVersion)
	{
		byte[] b = scrambled.clone();
		byte[] k = key(serverVersion);
		for (int i = 0; i < b.length; i++)
		{
			b[i] ^= k[i % k.length];
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}

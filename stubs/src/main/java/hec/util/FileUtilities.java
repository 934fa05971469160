// Stand-in for the host framework's file helpers: directory deletion and line-end conversion of
// text files copied from Unix to PC.
package hec.util;

import java.io.File;

public final class FileUtilities
{
	/** File types of {@link #getUnixPcFileType}. */
	public static final int BINARY = 0;
	public static final int UNIX_TEXT = 1;
	public static final int TEXT = 2;

	private FileUtilities()
	{
	}

	/** Deletes a directory and everything in it; true when it is gone. */
	public static boolean deleteDirectory(File dir)
	{
		if (dir == null || !dir.exists())
		{
			return true;
		}
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isDirectory())
				{
					deleteDirectory(f);
				}
				else
				{
					f.delete();
				}
			}
		}
		return dir.delete();
	}

	public static boolean deleteDirectory(String dir)
	{
		return dir != null && deleteDirectory(new File(dir));
	}

	/**
	 * 0 for binary data (a NUL or other control byte), 1 for text with bare LF line ends, 2 for
	 * other text (already CR/LF, or no line ends).
	 */
	public static int getUnixPcFileType(byte[] buf, int len)
	{
		boolean lf = false;
		for (int i = 0; i < len; i++)
		{
			int b = buf[i] & 0xff;
			if (b == 0 || (b < 32 && b != '\n' && b != '\r' && b != '\t' && b != '\f'))
			{
				return BINARY;
			}
			if (b == '\n')
			{
				if (i > 0 && buf[i - 1] == '\r')
				{
					return TEXT;
				}
				lf = true;
			}
		}
		return lf ? UNIX_TEXT : TEXT;
	}

	/**
	 * Converts the first len bytes: for type 1, each bare LF becomes CR/LF. Returns the new buffer;
	 * its byte count goes to numBytesOut[0].
	 */
	public static byte[] translateUnixPcFile(int type, byte[] buf, int len, int[] numBytesOut)
	{
		if (type != UNIX_TEXT)
		{
			numBytesOut[0] = len;
			return buf;
		}
		byte[] out = new byte[Math.max(buf.length, len * 2)];
		int n = 0;
		for (int i = 0; i < len; i++)
		{
			if (buf[i] == '\n' && (i == 0 || buf[i - 1] != '\r'))
			{
				out[n++] = '\r';
			}
			out[n++] = buf[i];
		}
		numBytesOut[0] = n;
		return out;
	}
}

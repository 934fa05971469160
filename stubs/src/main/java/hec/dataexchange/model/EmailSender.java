// Stand-in for the host framework's data-exchange engine: sends a post's e-mail notices to the
// mail server they name (plain SMTP, with AUTH PLAIN when a user is given); files are attached as
// MIME parts.
package hec.dataexchange.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import hec.dataexchange.services.data.Email;

final class EmailSender
{
	private EmailSender()
	{
	}

	/** Sends the notice; throws with the server's answer when it is refused. */
	static void send(Email email) throws IOException
	{
		int port = email.getPort() == null || email.getPort().trim().isEmpty() ? 25 : Integer.parseInt(email.getPort().trim());
		try (Socket s = new Socket(email.getHost(), port))
		{
			s.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream raw = s.getOutputStream();
			PrintWriter out = new PrintWriter(raw, true);
			expect(in, "220");
			command(out, in, "HELO localhost", "250");
			if (email.getUser() != null && !email.getUser().isEmpty())
			{
				String token = Base64.getEncoder().encodeToString(("\0" + email.getUser() + "\0"
					+ (email.getPassword() == null ? "" : email.getPassword())).getBytes(StandardCharsets.UTF_8));
				command(out, in, "AUTH PLAIN " + token, "235");
			}
			command(out, in, "MAIL FROM:<" + email.getFrom() + ">", "250");
			List<String> all = new ArrayList<String>(email.getTo());
			all.addAll(email.getCC());
			all.addAll(email.getBCC());
			for (String to : all)
			{
				command(out, in, "RCPT TO:<" + to.trim() + ">", "25");
			}
			command(out, in, "DATA", "354");
			out.print(message(email).replace("\n.", "\n.."));
			out.print("\r\n.\r\n");
			out.flush();
			expect(in, "250");
			command(out, in, "QUIT", "221");
		}
	}

	private static String message(Email email) throws IOException
	{
		String boundary = "part-" + System.nanoTime();
		StringBuilder sb = new StringBuilder();
		sb.append("From: ").append(email.getFrom()).append("\r\n");
		sb.append("To: ").append(String.join(", ", email.getTo())).append("\r\n");
		if (!email.getCC().isEmpty())
		{
			sb.append("Cc: ").append(String.join(", ", email.getCC())).append("\r\n");
		}
		sb.append("Subject: ").append(email.getSubject() == null ? "" : email.getSubject()).append("\r\n");
		sb.append("MIME-Version: 1.0\r\n");
		sb.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
		sb.append("--").append(boundary).append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
		sb.append(email.getBody() == null ? "" : email.getBody()).append("\r\n");
		for (String path : email.getAttachment())
		{
			File f = new File(path);
			sb.append("--").append(boundary).append("\r\nContent-Type: application/octet-stream; name=\"").append(f.getName())
				.append("\"\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"")
				.append(f.getName()).append("\"\r\n\r\n");
			sb.append(Base64.getMimeEncoder().encodeToString(Files.readAllBytes(f.toPath()))).append("\r\n");
		}
		sb.append("--").append(boundary).append("--\r\n");
		return sb.toString();
	}

	private static void command(PrintWriter out, BufferedReader in, String line, String expected) throws IOException
	{
		out.print(line + "\r\n");
		out.flush();
		expect(in, expected);
	}

	private static void expect(BufferedReader in, String code) throws IOException
	{
		String line;
		do
		{
			line = in.readLine();
			if (line == null)
			{
				throw new IOException("mail server closed the connection");
			}
		}
		while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(code))
		{
			throw new IOException("mail server: " + line);
		}
	}
}

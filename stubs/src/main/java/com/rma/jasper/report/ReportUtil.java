// Stand-in for the host framework's report helper, which fills a report template (.jrxml) for a
// forecast run and writes it as a PDF. The report engine is not here: this writes a plain one-page
// PDF with the template's title and static texts and the values the fill object carries.
package com.rma.jasper.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReportUtil
{
	private ReportUtil()
	{
	}

	/**
	 * Writes the report of the template for the fill object to the PDF file (its folder is made).
	 *
	 * @param reportFile the report's file (its name heads the page when the template has none)
	 * @param jrxmlFile the report template
	 * @param pdfFile the PDF to write
	 * @param fillObject the object whose getters give the report's values
	 */
	public static void writeToPDF(String reportFile, String jrxmlFile, String pdfFile, Object fillObject)
			throws IOException
	{
		File template = new File(jrxmlFile);
		if (!template.isFile())
		{
			throw new IOException("Report template not found: " + jrxmlFile);
		}
		String xml = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
		List<String> lines = new ArrayList<>();
		Matcher name = Pattern.compile("<jasperReport[^>]*\\sname=\"([^\"]*)\"").matcher(xml);
		lines.add(name.find() ? name.group(1) : new File(reportFile).getName());
		lines.add("");
		Matcher text = Pattern.compile("<text>\\s*<!\\[CDATA\\[(.*?)]]>\\s*</text>", Pattern.DOTALL).matcher(xml);
		while (text.find())
		{
			lines.add(text.group(1).trim());
		}
		lines.add("");
		lines.addAll(valuesOf(fillObject));
		File pdf = new File(pdfFile);
		if (pdf.getParentFile() != null)
		{
			pdf.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(pdf))
		{
			out.write(pdfBytes(lines));
		}
	}

	/** "Name: value" for each public getter of the object, by name. */
	private static List<String> valuesOf(Object obj)
	{
		List<String> values = new ArrayList<>();
		if (obj == null)
		{
			return values;
		}
		Method[] methods = obj.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method m : methods)
		{
			if (m.getName().startsWith("get") && m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class)
			{
				try
				{
					values.add(m.getName().substring(3) + ": " + m.invoke(obj));
				}
				catch (ReflectiveOperationException | RuntimeException e)
				{
					values.add(m.getName().substring(3) + ": ?");
				}
			}
		}
		return values;
	}

	/** A one-page PDF (Helvetica 11) showing the lines from the top. */
	static byte[] pdfBytes(List<String> lines)
	{
		StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
		int n = 0;
		for (String line : lines)
		{
			if (++n > 55)
			{
				break;
			}
			String safe = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?");
			content.append('(').append(safe).append(") Tj T*\n");
		}
		content.append("ET\n");
		String[] objects = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
			"<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets)
		{
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}

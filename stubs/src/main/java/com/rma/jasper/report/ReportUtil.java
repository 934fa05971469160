// Stand-in for the host framework's report helper: fills a report template (.jrxml) with the fill
// object and writes it as a PDF, through the JasperReports engine.
package com.rma.jasper.report;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public final class ReportUtil
{
	private ReportUtil()
	{
	}

	/**
	 * Writes the report of the template for the fill object to the PDF file (its folder is made).
	 * The fill object is the report's one record: its getters are the report's fields (a field
	 * "forecast" reads getForecast()). Subreports are found beside the template (SUBREPORT_DIR).
	 *
	 * @param reportFile the report's file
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
		File pdf = new File(pdfFile);
		if (pdf.getAbsoluteFile().getParentFile() != null)
		{
			pdf.getAbsoluteFile().getParentFile().mkdirs();
		}
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("SUBREPORT_DIR", template.getAbsoluteFile().getParent() + File.separator);
		try
		{
			JasperReport report = JasperCompileManager.compileReport(template.getPath());
			JasperPrint print = JasperFillManager.fillReport(report, parameters,
					new JRBeanCollectionDataSource(Collections.singletonList(fillObject)));
			JasperExportManager.exportReportToPdfFile(print, pdf.getPath());
		}
		catch (JRException e)
		{
			throw new IOException("Can't write the report " + reportFile + ": " + e.getMessage(), e);
		}
	}
}

/*
 * Sets up a compute fixture and puts an empty Summary.crpt beside a small JasperReports template
 * in the watershed's reports folder. It clears the selected run, presses the first
 * JasperReportAction button and waits for a non-empty Summary.pdf under reports/output/Fc/Run A.
 */
package hec2.rts.action;

import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;

import hec2.rts.client.ComputeFixture;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A report of the watershed's reports folder (a .crpt with its .jrxml template) is offered for the
 * selected run; pressing it writes the run's report PDF under output/forecast/run.
 */
public class ReportPdfTest
{
	@Test(timeout = 300_000)
	public void reportButtonWritesThePdf() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		File reports = new File(f.watershed.getProjectDirectory(), "reports");
		reports.mkdirs();
		// An empty .crpt is enough here; the layout lives in the .jrxml of the same name.
		Files.writeString(new File(reports, "Summary.crpt").toPath(), "");
		// The template declares run and forecast fields and one 20-high detail band printing
		// "Forecast <forecast>, run <run>"; 20 + 555 + 20 margins and column fill the 595 page
		// width.
		Files.writeString(new File(reports, "Summary.jrxml").toPath(), String.join("\n",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"Summary\"",
				" pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\" leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">",
				"<field name=\"run\" class=\"java.lang.Object\"/>",
				"<field name=\"forecast\" class=\"java.lang.Object\"/>",
				"<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"555\" height=\"20\"/>",
				"<textFieldExpression><![CDATA[\"Forecast \" + $F{forecast} + \", run \" + $F{run}]]></textFieldExpression>",
				"</textField></band></detail>",
				"</jasperReport>", ""));
		EventQueue.invokeAndWait(() -> f.panel.setSelectedForecastRun(null));
		// Index 0 presses the first button of this action class.
		f.press(JasperReportAction.class, 0);
		File pdf = new File(reports, "output/Fc/Run A/Summary.pdf");
		// length is 0 while the file is missing, so the wait ends only once PDF content is
		// written.
		assertNotNull("the report PDF is written", ProgramDriver.waitFor(() -> pdf.length() > 0 ? pdf : null));
	}
}

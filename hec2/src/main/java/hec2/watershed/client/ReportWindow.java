package hec2.watershed.client;

import hec.model.DataObject;

import hec2.watershed.model.StudyManager;

import java.awt.Font;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text report of the watershed's projects (reservoirs, levees, diversions, channel
 * modifications, impact areas, off-channel storage and others), one kind or all of them, drawn
 * from the study data lists of the current watershed.
 */
public class ReportWindow extends JFrame
{
	private static final long serialVersionUID = 1L;

	private static final String[][] KINDS = {
		{"Reservoir", "Reservoirs"},
		{"Levee", "Levees"},
		{"Diversion", "Diversions"},
		{"ChannelMod", "Channel Modifications"},
		{"ImpactArea", "Impact Areas"},
		{"OffChannelStorage", "Off-Channel Storage"},
		{"OtherProject", "Other Projects"},
	};

	private final JTextArea _text = new JTextArea(30, 80);

	public ReportWindow() {
		super("Report");
		_text.setEditable(false);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(_text));
		pack();
	}

	public void makeReserviorReport() {
		makeReport(0);
	}

	public void makeLeveeReport() {
		makeReport(1);
	}

	public void makeDiversionReport() {
		makeReport(2);
	}

	public void makeChannelModificationReport() {
		makeReport(3);
	}

	public void makeImpactAreaReport() {
		makeReport(4);
	}

	public void makeOffChannelStorageReport() {
		makeReport(5);
	}

	public void makeOtherProjectReport() {
		makeReport(6);
	}

	/** Reports every kind of project. */
	public void makeProjectsReport() {
		setTitle("All Projects Report");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < KINDS.length; i++) {
			appendKind(b, i);
		}
		_text.setText(b.toString());
		_text.setCaretPosition(0);
	}

	private void makeReport(int kind) {
		setTitle(KINDS[kind][1] + " Report");
		StringBuilder b = new StringBuilder();
		appendKind(b, kind);
		_text.setText(b.toString());
		_text.setCaretPosition(0);
	}

	/** Lists the study objects whose type is of the kind, by name. */
	private static void appendKind(StringBuilder b, int kind) {
		b.append(KINDS[kind][1]).append('\n');
		List<DataObject> objects = StudyManager.getObjectsOfKind(KINDS[kind][0]);
		for (DataObject o : objects) {
			b.append("  ").append(o).append('\n');
		}
		if (objects.isEmpty()) {
			b.append("  none\n");
		}
		b.append('\n');
	}
}

/*
 * Shows a titled, left-aligned row of three labelled colour swatches for the never-uploaded,
 * out-of-date and up-to-date states. The getters return the same constants the swatches are
 * painted with, so anything coloured with them matches the legend.
 */
package hec2.rts.plugins.teaming.ui;

import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.TeamingMessages;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend of the colours that mark a folder or forecast as never uploaded, out of date or up
 * to date with its master copy.
 */
@SuppressWarnings("serial")
public class SyncLegendPanel extends JPanel
{
	private static final Color NEVER_UPLOADED = new Color(255, 255, 160);
	private static final Color OUT_OF_DATE = new Color(255, 190, 120);
	private static final Color UP_TO_DATE = new Color(190, 240, 190);

	public SyncLegendPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createTitledBorder(TeamingI18n.getI18n(TeamingMessages.SYNC_DLG_LEGEND_TITLE).getText()));
		add(swatch(TeamingMessages.SYNC_DLG_NEVER_UPLOADED_LABEL, NEVER_UPLOADED));
		add(swatch(TeamingMessages.SYNC_DLG_OUT_OF_DATE_LABEL, OUT_OF_DATE));
		add(swatch(TeamingMessages.SYNC_DLG_UPTO_DATE_LABEL, UP_TO_DATE));
	}

	private static JLabel swatch(String key, Color color)
	{
		// The text is padded with a space on each side so it does not touch the grey line border.
		JLabel label = new JLabel(" " + TeamingI18n.getI18n(key).getText() + " ");
		// Without opacity a JLabel does not paint its background, and the swatch colour would not
		// show.
		label.setOpaque(true);
		label.setBackground(color);
		label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		return label;
	}

	public Color getNeverUploadedColor()
	{
		return NEVER_UPLOADED;
	}

	public Color getOutOfDateColor()
	{
		return OUT_OF_DATE;
	}

	public Color getUptoDateColor()
	{
		return UP_TO_DATE;
	}
}

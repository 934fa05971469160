/*
 * Chooses where one bound of a time window comes from and, for a specified date, holds that date.
 * A combo lists every TsTimeWindowType, and a card layout holds one panel per type, keyed by the
 * type's toString. A selection fires OverrideItemListener, which shows the matching card.
 * saveOverrideString turns the selection into a string, and fillOverrideString sets the combo and
 * date panel back from such a string.
 */
package hec2.rts.skiprules.editors.timewindow;

import hec.heclib.util.HecTime;

import hec2.rts.skiprules.model.TsTimeWindowOperator;
import hec2.rts.skiprules.model.TsTimeWindowType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class TimeSeriesTimeOverridePanel extends RmaJPanel {
    private RmaJPanel cards;
    private JLabel sourceLbl;
    private RmaJComboBox twSourceCbo;
    /**
     * EnumMap iterates in the enum's declaration order, so cards are added in that order and the
     * first constant's card is the one CardLayout shows first.
     */
    private EnumMap<TsTimeWindowType, JPanel>_cardPanels = new EnumMap<TsTimeWindowType, JPanel>(TsTimeWindowType.class);

    /**
     * Creates new form TimeSeriesTimeOverridePanel
     */
    public TimeSeriesTimeOverridePanel() {
        initComponents();
    }

    private void initComponents() {
        twSourceCbo = new RmaJComboBox();
        twSourceCbo.setModifiable(true);
        cards = new RmaJPanel();
        sourceLbl = new JLabel();

        // A DefaultComboBoxModel built from an array starts with its first element selected, which
        // matches the first card shown by the card layout.
        twSourceCbo.setModel(new DefaultComboBoxModel<TsTimeWindowType>(TsTimeWindowType.values()));
        twSourceCbo.setName("twSourceCbo"); // NOI18N
        twSourceCbo.addItemListener(new OverrideItemListener(this));

        cards.setName("cards"); // NOI18N
        cards.setLayout(new CardLayout());
        initCardPanels();
        // The card panels are built before they are added to the cards container, since
        // addCardsToLayout reads _cardPanels.
        addCardsToLayout();
        sourceLbl.setText("Source");
        sourceLbl.setName("sourceLbl"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(sourceLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(twSourceCbo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(cards, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(sourceLbl)
                .addComponent(twSourceCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cards, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE))
                );
    }

    private void initCardPanels() {
        for (TsTimeWindowType twtype : TsTimeWindowType.values())
            _cardPanels.put(twtype, createCardPanel(twtype));
    }

    /**
     * Only SPECIFIED gets a date editor; DSS and MODEL get empty panels, so those choices show
     * nothing below the combo.
     */
    private static JPanel createCardPanel(TsTimeWindowType twtype) {
        JPanel panel = null;
        switch (twtype) {
            case DSS:
                panel = new RmaJPanel();
                break;
            case MODEL:
                panel = new RmaJPanel();
                break;
            case SPECIFIED:
                panel = new SpecifiedDatePanel();
                break;
        }
        return panel;
    }

    /**
     * Returns DSS's enum name when the selection is not a TsTimeWindowType, including null. For
     * SPECIFIED the first element of the date panel's date-time is formatted by
     * TsTimeWindowOperator.getStringFormat; any other type yields its own enum name.
     */
    public String saveOverrideString() {
        String value = TsTimeWindowType.DSS.getEnumName();
        TsTimeWindowType temp;
        Object obj = twSourceCbo.getSelectedItem();
        if (obj instanceof TsTimeWindowType) {
            temp = (TsTimeWindowType) obj;
            if (TsTimeWindowType.SPECIFIED == temp) {
                SpecifiedDatePanel panel = (SpecifiedDatePanel) _cardPanels.get(temp);
                HecTime startTime = panel.getDateTime().element(0);
                value = TsTimeWindowOperator.getStringFormat(startTime);
            }
            else
                value = temp.getEnumName();
        }
        return value;
    }

    /**
     * Enum.valueOf matches a constant's declared name, so a string such as MODEL selects MODEL and
     * leaves the date panel alone. Any other string, such as a formatted date, is taken as
     * SPECIFIED and parsed by TsTimeWindowOperator.getHecTime. A null string raises
     * NullPointerException from valueOf, which the catch below does not cover.
     */
    public void fillOverrideString(String time) {
        TsTimeWindowType temp;
        try {
            temp = TsTimeWindowType.valueOf(time);
        }
        catch (IllegalArgumentException ex) {
            temp = TsTimeWindowType.SPECIFIED;
        }

        if (TsTimeWindowType.SPECIFIED == temp) {
            HecTime overrideTime = TsTimeWindowOperator.getHecTime(time);
            SpecifiedDatePanel panel = (SpecifiedDatePanel) _cardPanels.get(temp);
            CardLayout cl = (CardLayout)cards.getLayout();
            // The two-argument setDateTime of DateTimePanel is called here directly, with the same
            // default zone the one-argument form would apply.
            panel.setDateTime(overrideTime, TimeZone.getDefault());
        }

        // A real change fires item events that switch the visible card through
        // OverrideItemListener; when the type is unchanged, its card is already showing.
        Object obj = twSourceCbo.getSelectedItem();
        // select the type unless it is already the selected one
        if (null == obj || obj != temp)
            twSourceCbo.setSelectedItem(temp);
    }

    /**
     * Each card's name is its type's toString, the same key showSelectedCard later passes to
     * CardLayout.show, so combo items and card names must stringify alike.
     */
    private void addCardsToLayout() {
        Iterator<Map.Entry<TsTimeWindowType, JPanel>> itr = _cardPanels.entrySet().iterator();
        Map.Entry<TsTimeWindowType, JPanel> item;
        TsTimeWindowType twtype;
        JPanel panel;

        while (itr.hasNext()) {
            item = itr.next();
            twtype = item.getKey();
            panel = item.getValue();
            cards.add(twtype.toString(), panel);
        }
    }

    /**
     * This runs for both halves of a combo change. JComboBox sends the deselection first and the
     * selection last, so the newly chosen item's card ends up visible.
     */
    private void showSelectedCard(ItemEvent e) {
        CardLayout cl = (CardLayout)cards.getLayout();
        cl.show(cards, e.getItem().toString());
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the frame */
        JFrame frame = new JFrame();
        // Standalone preview that shows one panel in a frame, which is disposed on close.
        TimeSeriesTimeOverridePanel panel = new TimeSeriesTimeOverridePanel();
        frame.getContentPane().add(panel, BorderLayout.CENTER);

        frame.pack();
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Static bridge that lets OverrideItemListener reach the private showSelectedCard.
     */
    static void handleItemEvent(TimeSeriesTimeOverridePanel tsTimeOverridePanel, ItemEvent e) {
        tsTimeOverridePanel.showSelectedCard(e);
    }
}

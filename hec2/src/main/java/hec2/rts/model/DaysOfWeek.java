/*
 * Days of the week, Sunday first, each shown by toString as a localized label looked up from
 * resource keys when the enum is first loaded, so display text follows the locale active at that
 * time.
 */
package hec2.rts.model;

import client.RtsI18n;

public enum DaysOfWeek {
    Sunday(RtsI18n.getI18n("RepeatPanel.Check.Sunday").getText()),
    Monday(RtsI18n.getI18n("RepeatPanel.Check.Monday").getText()),
    Tuesday(RtsI18n.getI18n("RepeatPanel.Check.Tuesday").getText()),
    WednesDay(RtsI18n.getI18n("RepeatPanel.Check.Wednesday").getText()),
    Thursday(RtsI18n.getI18n("RepeatPanel.Check.Thursday").getText()),
    Friday(RtsI18n.getI18n("RepeatPanel.Check.Friday").getText()),
    Saturday(RtsI18n.getI18n("RepeatPanel.Check.Saturday").getText());

    private String _name;

    private DaysOfWeek(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

}

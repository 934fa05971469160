package hec2.rts.editors.modellinking.dataexchange.table;
public class MappedDataTableModel extends rma.swing.table.RmaTableModel {}

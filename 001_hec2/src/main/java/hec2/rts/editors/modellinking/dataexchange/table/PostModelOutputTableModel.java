package hec2.rts.editors.modellinking.dataexchange.table;
public class PostModelOutputTableModel extends rma.swing.table.RmaTableModel {}

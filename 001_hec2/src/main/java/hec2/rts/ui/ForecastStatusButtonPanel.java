package hec2.rts.ui;

public class ForecastStatusButtonPanel extends javax.swing.JPanel
{
}

package hec2.rts.ui;

public class ForecastActionButtonPanel extends javax.swing.JPanel
{
}

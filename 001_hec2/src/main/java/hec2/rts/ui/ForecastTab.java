package hec2.rts.ui;

public class ForecastTab extends AbstractRtsTab
{
}

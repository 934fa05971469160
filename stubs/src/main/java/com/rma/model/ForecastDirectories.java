// Stand-in for the host framework's folders of forecasts.
package com.rma.model;

public class ForecastDirectories extends BaseDirectories
{
}

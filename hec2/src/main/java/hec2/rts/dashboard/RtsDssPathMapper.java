/*
 * Rewrites a DSS pathname's F part before the dashboard uses it, replacing a trailing run of '%'
 * placeholders with the start of the active forecast run's key; main exercises it with a fixed
 * key.
 */
package hec2.rts.dashboard;

import hec.dashboard.projectinfo.PathTextMapping.DssPathTokenMapper;
import hec.heclib.dss.DSSPathname;

import client.RTS;
import hec2.rts.model.ForecastRun;

public class RtsDssPathMapper implements DssPathTokenMapper
{
    
    
    /*
    Replaces the trailing '%' characters of the F part with the start of the
    active forecast key, two key characters per '%'.
    ^%+$ -- all %
    ADCPD%%dii: -- only the trailing % are replaced
    ADCPD%%iai:
    */
    @Override
    public String apply(String dssPath)
    {
        DSSPathname dssPathName = new DSSPathname(dssPath);

        String fPart = dssPathName.fPart();

        // Null or empty F parts, and any path when no forecast run is active, come back as the
        // caller's original string.
        if (fPart != null && ! fPart.isEmpty())
        {
            int matchLength = 0;

            // count the trailing '%' characters
            for (int i = fPart.length() - 1; i >= 0; --i)
            {
                if (fPart.charAt(i) == '%')
                    ++matchLength;
                else
                    break;
            }

            String forecastKey = getActiveForecastKey();

            if (forecastKey != null) 
            {
                // replace the trailing '%' characters with the forecast key
                int forecastKeyLength = 2;
                // Each '%' takes two key characters. Tracing main: F part 'Blad%%%dii:%%%%' has
                // four trailing '%', so 8 characters of 'A0B0C0D0E0F0' replace them, giving
                // 'Blad%%%dii:A0B0C0D0' while the inner '%%%' stays. Seven '%' would need 14
                // characters, more than 12, so the F part is kept as is.
                int pathSubstringEnd = forecastKeyLength * matchLength;
                if (pathSubstringEnd <= forecastKey.length()){
                    fPart = fPart.substring(0, fPart.length() - matchLength) 
                              + forecastKey.substring(0, pathSubstringEnd);
                }
                
                // the pathname is needed to reapply the F part
                dssPathName.setFPart(fPart);
                dssPath = dssPathName.toString();
            }
        }
        return dssPath;
    }

    
    public static void main(String[] args)
    {
         new RtsDssPathMapper(){
             @Override
             String getActiveForecastKey()
             {
                 return "A0B0C0D0E0F0";
             }
         }.apply("/A/B/C/D/1HOUR/Blad%%%dii:%%%%/");
    }
    
    
    
    /**
     * Package-private rather than private so main's anonymous subclass can replace the lookup of
     * the live forecast tab.
     */
    String getActiveForecastKey()
    {
        String activeForecastKey = null;
        ForecastRun activeForecastRun = RTS.getBrowserFrame().getForecastTab().getActiveForecastRun();
        if (activeForecastRun != null)
            activeForecastKey = activeForecastRun.getKey();
        return activeForecastKey;
    }
}

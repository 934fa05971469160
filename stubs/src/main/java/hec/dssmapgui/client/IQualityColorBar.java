// Stand-in for the host framework's owner of the colours that show data quality on icons.
package hec.dssmapgui.client;

/** Takes the edited quality information ("label,value,label,colour,..."). */
public interface IQualityColorBar {
    void setIconQualityInformation(String qualityInfo);
}

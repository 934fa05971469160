// Stand-in for the host framework's plot layout: a titled set of data to plot together.
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

/** A title and the data plotted under it. */
public class PlotLayout {
    private String _title;
    private final List<Object> _data = new ArrayList<Object>();

    public PlotLayout(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public List<Object> getData() {
        return _data;
    }

    public void addData(Object data) {
        _data.add(data);
    }
}

// Stand-in for the host framework's record list window: lists the records of a record file;
// the chosen records can be plotted or tabulated, or handed to an owner ("Add" or "Replace").
package hec.dssgui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.io.TimeSeriesContainer;

/**
 * Lists the records of a record file. Buttons send an ActionEvent to {@link #update} with the
 * command "addPathnames" or "replacePathnames", which hands the selection to the owner; subclasses
 * may intercept these commands by overriding update.
 */
@SuppressWarnings("deprecation")
public class ListSelection extends JFrame implements Observer {
    /** False when the window runs inside an application (closing it then only disposes it). */
    public static boolean _standAlone = true;

    protected IBrowseDSSParent _parent;
    protected boolean _closeOnReplace = true;
    protected JMenuBar mainMenuBar = new JMenuBar();
    protected JMenu dataEntryMenu = new JMenu("Data Entry");
    protected boolean _remote;
    private final CombinedDataManager _dataManager;
    private final JList<String> _list = new JList<String>();
    private final JLabel _fileLabel = new JLabel(" ");
    private String _directory;
    private String _filename;
    private int _unitSystem;

    /** A stand-alone viewer of a record file. */
    public ListSelection(String title, int modes, boolean treeSelectionEnabled, boolean remote) {
        this(null, title, modes, 0, true, treeSelectionEnabled, remote);
    }

    /** A chooser whose selections go to the owner. */
    public ListSelection(Object parent, String title, int modes, int accepts, boolean closeOnReplace,
            boolean treeSelectionEnabled) {
        this(parent, title, modes, accepts, closeOnReplace, treeSelectionEnabled, false);
    }

    protected ListSelection(Object parent, String title, int modes, int accepts, boolean closeOnReplace,
            boolean treeSelectionEnabled, boolean remote) {
        super(title);
        _parent = parent instanceof IBrowseDSSParent ? (IBrowseDSSParent) parent : null;
        _closeOnReplace = closeOnReplace;
        _remote = remote;
        _dataManager = new CombinedDataManager(remote);
        setDefaultCloseOperation(_standAlone && _parent == null ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
        buildControls();
        setPathSelectionMode(modes == 1 ? 1 : 0);
        setSize(650, 450);
    }

    private void buildControls() {
        JMenu file = new JMenu("File");
        JMenuItem open = new JMenuItem("Open...");
        open.addActionListener(e -> chooseFile());
        file.add(open);
        mainMenuBar.add(file);
        setJMenuBar(mainMenuBar);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton plot = new JButton("Plot");
        JButton tab = new JButton("Tabulate");
        plot.addActionListener(e -> showSelection(true));
        tab.addActionListener(e -> showSelection(false));
        buttons.add(plot);
        buttons.add(tab);
        if (_parent != null) {
            JButton add = new JButton("Add");
            JButton replace = new JButton("Replace");
            add.addActionListener(e -> update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPathnames")));
            replace.addActionListener(
                    e -> update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "replacePathnames")));
            buttons.add(add);
            buttons.add(replace);
        }
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        buttons.add(close);
        getContentPane().add(_fileLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private void chooseFile() {
        JFileChooser fc = new JFileChooser(_directory);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            open(fc.getSelectedFile().getPath());
        }
    }

    /** Hands the selection to the owner for "addPathnames" and "replacePathnames". */
    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof ActionEvent) || _parent == null) {
            return;
        }
        String cmd = ((ActionEvent) arg).getActionCommand();
        if ("addPathnames".equals(cmd)) {
            _parent.addPathnames(getSelectionList());
        } else if ("replacePathnames".equals(cmd)) {
            _parent.replacePathnames(getSelectionList());
            if (_closeOnReplace) {
                setVisible(false);
            }
        }
    }

    /** The chosen records. */
    public DataReferenceSet getSelectionList() {
        DataReferenceSet set = new DataReferenceSet();
        for (String p : _list.getSelectedValuesList()) {
            set.add(new DataReference(p, _filename));
        }
        return set;
    }

    /** A folder path may be written with Windows separators. */
    public void setDirectory(String directory) {
        _directory = rma.util.RMAIO.localPath(directory);
    }

    /** The folder record files are chosen from. */
    public String getDirectory() {
        return _directory;
    }

    public void setDssFilename(String filename) {
        open(filename);
    }

    public void setDSSFilename(String filename) {
        open(filename);
    }

    /** Opens a record file and lists its records. */
    public void open(String filename) {
        _filename = rma.util.RMAIO.localPath(filename);
        _dataManager.setDSSFileName(_filename);
        _fileLabel.setText(_filename);
        newTableView(true, false, false);
    }

    public String getDSSFilename() {
        return _filename;
    }

    /** The records to list (sorted when asked). */
    public String[] catalogFile(boolean sorted) {
        String[] paths = _dataManager.getPathnameList(true);
        if (paths == null) {
            return new String[0];
        }
        if (sorted) {
            paths = paths.clone();
            Arrays.sort(paths);
        }
        return paths;
    }

    /** Lists the records again. */
    public void newTableView(boolean sorted, boolean condensed, boolean keepSelection) {
        _list.setListData(_filename == null ? new String[0] : catalogFile(sorted));
    }

    public CombinedDataManager getDataManager() {
        return _dataManager;
    }

    /** 0 lets several records be chosen, 1 one record. */
    public void setPathSelectionMode(int mode) {
        _list.setSelectionMode(mode == 1 ? ListSelectionModel.SINGLE_SELECTION
                : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public boolean isRemote() {
        return _remote;
    }

    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    private void showSelection(boolean plot) {
        Vector<TimeSeriesContainer> data = new Vector<TimeSeriesContainer>();
        for (String p : _list.getSelectedValuesList()) {
            TimeSeriesContainer tsc = _dataManager.readTimeSeries(p, null, null);
            if (tsc != null) {
                data.add(tsc);
            }
        }
        if (data.isEmpty()) {
            return;
        }
        if (plot) {
            new G2dDialog(this, getTitle(), false, data).setVisible(true);
        } else {
            HecDataTableFrame t = new HecDataTableFrame(this);
            t.setData(data);
            t.setVisible(true);
        }
    }
}

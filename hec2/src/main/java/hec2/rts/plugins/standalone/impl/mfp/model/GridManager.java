/*
 * Keeps the in-memory list of Grid definitions and loads or saves it as a colon-separated text
 * file. readFile takes the manager's name from a "Name:" line, and for each "Grid:" line creates a
 * Grid and passes the same reader to Grid.readGrid, which consumes that grid's block through
 * "End". writeFile emits the name and then each grid's block in list order, so the two formats
 * line up. readData and saveData wrap an RmaFile in an Identifier and delegate to these, and
 * lookups by name and by type ignore case.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.HecFile;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class GridManager extends AbstractManager {

    public final static String FILENAME = "mfp/grids";

    /**
     * Package-visible and returned directly by getGridList(), so edits made through either route
     * bypass setModified.
     */
    List<Grid> _gridList = new ArrayList<>();

    public void init() {

    }

    /**
     * Retrieve grid definition by name.
     * @param name
     * @return
     */
    public Grid getGrid(String name) {
        // A null name returns null, and when names are duplicated the earliest added grid wins.
        if(name == null) return null;
        for (int i=0; i < _gridList.size(); i++) {
            Grid grid = _gridList.get(i);
            if (name.equalsIgnoreCase(grid.getName())) {
                return grid;
            }
        }
        return null;
    }

    /**
     * Create a new grid definition with the specified name and description.
     * @param name
     * @param description
     * @return
     */
    public Grid newGrid(String name, String description) {
        // No check for an existing grid of the same name is made, so repeated calls add duplicates
        // that getGrid never reaches past the first.
        Grid grid = new Grid();
        grid.setName(name);
        grid.setDescription(description);
        _gridList.add(grid);
        setModified(true);
        return grid;
    }


    public boolean deleteGrid(Grid grid) {
        if(grid == null)
            return false;
        // Removes the first element equal to grid and reports whether one was found; the modified
        // flag is set when one was removed.
        boolean removed = _gridList.remove(grid);
        if (removed) setModified(true);
        return removed;
    }

    /**
     * Retrieve all grid definitions.
     * @return
     */
    public List<Grid> getGridList() {
        return _gridList;
    }

    /**
     * Retrieve all grids of the specified type.
     * @param gridType
     * @return
     */
    public List<Grid> getGridList(String gridType) {
        // A null or empty type returns the live list itself, while any other type returns a new
        // list that can be changed without affecting the manager.
        if(gridType == null || gridType.length() == 0) return getGridList();

        List<Grid> matchingGrids = new ArrayList<>(_gridList.size());
        for (int i=0; i < _gridList.size(); i++) {
            Grid grid = _gridList.get(i);
            if (gridType.equalsIgnoreCase(grid.getGridType())) {
                matchingGrids.add(grid);
            }
        }
        return matchingGrids;
    }

    /**
     * @return a Boolean indicated whether method was successful
     */
    public boolean readFile(Identifier id) {
        boolean success = false;

        if(id == null) {
            System.out.println(this.getName() + ".readFile: null identifier");
            return success;
        }

        HecFile file = id.getFile();
        if(file == null) {
            System.out.println(this.getName() + ".readFile: null HecFile");
            return success;
        }

        System.out.println("opening " + file.getPath());
        BufferedReader input = null;
        try {
            input = file.getBufferedReader();
            String line;
            // Grids read here are appended to whatever the list already holds. Lines other than
            // "Name" and "Grid" at this level are ignored, because readGrid has already advanced
            // the shared reader past each grid block.
            while ((line = input.readLine()) != null) {
                String type = RMAIO.getType(line, ":");
                if ("Name".equalsIgnoreCase(type))
                    this.setName(RMAIO.getParam(line, ":"));
                else if ("Grid".equalsIgnoreCase(type)) {
                    Grid grid = new Grid();
                    grid.setName(RMAIO.getParam(line, ":"));
                    _gridList.add(grid);
                    grid.readGrid(input);
                }
            }
            input.close();
            success = true;
        } catch (IOException exc) {
            System.out.println("Failed to open file " + id.getPath());
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException e) {
            }

            // The modified flag is cleared only after a complete read, so a failed read leaves it
            // as it was.
            if (success) this.setModified(false);

        }
        return success;
    }

    /**
     * @return a Boolean indicated whether method was successful
     */
    public boolean writeFile(Identifier id) {
        boolean success = false;

        if(id == null) {
            System.out.println(this.getName() + ".writeFile: null Identifier");
            return success;
        }

        HecFile file = id.getFile();
        if(file == null) {
            System.out.println(this.getName() + ".writeFile: null HecFile");
            return success;
        }

        // A read-only manager returns false before any writer is opened.
        if (this.isReadOnly()) {
            System.out.println("File " + id.getFile().getPath() + " is marked readonly");
            return false;
        }

        System.out.println("writing " + file.getPath());
        try (final BufferedWriter out = file.getBufferedWriter()) {
            if (out == null) return false;
            RMAIO.fout(out, "Name:" + this.getName());
            out.newLine();
            // Grids are written in list order, each followed by the blank line from writeGrid,
            // matching the layout readFile expects.
            for (int i = 0; i < _gridList.size(); i++) {
                Grid grid = _gridList.get(i);
                grid.writeGrid(out);
            }
            out.close();
            success = true;
        } catch (IOException exc) {
            System.out.println("Failed to open file " + id.getPath());
        }

        return success;
    }

    public boolean saveData(RmaFile file) {
        Identifier id = new Identifier(file.getPath(), file);
        return this.writeFile(id);
    }

    @Override
    public boolean readData() {
        RmaFile file = this.getFile();
        Identifier id = new Identifier(file.getPath(), file);
        return this.readFile(id);
    }
}
